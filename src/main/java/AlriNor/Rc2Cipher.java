/*
 * Encrypts a byte array with RC2 in CBC mode with PKCS5 padding through the JCA, using salt as the
 * IV and strength as the effective key bits.
 */
package AlriNor;

import javax.crypto.Cipher;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Rc2Cipher
{
    public Rc2Cipher()
    {
        
    }
    
    public static byte[] encryptRc2(byte[] value, byte[] key, byte[] salt, int strength) throws Exception
    {
        SecretKeySpec secretKey = new SecretKeySpec(key, "RC2");
        
        Cipher cipher = Cipher.getInstance("RC2/CBC/PKCS5Padding");

        RC2ParameterSpec iv = new RC2ParameterSpec(strength, salt);

        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

        // Padding rounds the output up to whole 8-byte blocks, so 10 input bytes give 16.
        return cipher.doFinal(value);
    }
}
