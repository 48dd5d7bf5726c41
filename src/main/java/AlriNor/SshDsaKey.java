package AlriNor;

import java.math.BigInteger;

/**
 * A DSA key decoded from SSH formatted key data.
 */
class SshDsaKey extends DsaKey {
    public SshDsaKey(/*in*/SshReader sr, /*in*/SshReader ssr, /*in*/String password)
    {
        try {
            byte[] data = sr.readBytes();
    
            p = new BigInteger(1, data);
            data = sr.readBytes();
    
            q = new BigInteger(1, data);
    
            data=sr.readBytes();
            g = new BigInteger(1, data);
                    
            data=sr.readBytes();
            y = new BigInteger(1, data);
    
            data = ssr.readBytes();
            x = new BigInteger(1, data);
        }
        catch (Exception e) {
            // A buffer overrun occurs if password is incorrect.
            throw new CryptoException(280, 
                                      "Error decoding key: password was incorrect.");
        }
        
        buildKeys(password);
    }
}
