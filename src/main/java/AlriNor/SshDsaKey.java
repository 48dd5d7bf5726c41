package AlriNor;

import java.math.BigInteger;

/**
 * A DSA key decoded from SSH formatted key data.
 */
class SshDsaKey extends AbstractDsaKey {
    public SshDsaKey(/*in*/SshReader sr, /*in*/SshReader ssr, /*in*/String password)
    {
        try {
            // The public values are read from sr in a fixed order (prime, subprime, generator,
            // public value). Only the private value comes from ssr.
            byte[] data = sr.readBytes();
    
            // Signum 1 reads the bytes as an unsigned magnitude, so a leading byte of 0x80 or more
            // does not make the value negative.
            prime = new BigInteger(1, data);
            data = sr.readBytes();
    
            subprime = new BigInteger(1, data);
    
            data=sr.readBytes();
            generator = new BigInteger(1, data);
                    
            data=sr.readBytes();
            publicValue = new BigInteger(1, data);
    
            data = ssr.readBytes();
            privateValue = new BigInteger(1, data);
        }
        catch (Exception e) {
            // A buffer overrun occurs if password is incorrect.
            throw new CryptoException(280, 
                                      "Error decoding key: password was incorrect.");
        }
        
        // Runs only once all five values have been decoded.
        initKeys(password);
    }
}
