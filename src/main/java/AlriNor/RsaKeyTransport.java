package AlriNor;

import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * RSA key transport (PKCS #1 v1.5): unwraps a content key with the recipient's private key.
 */
class RsaKeyTransport
{
	public byte[] decrypt(byte[] encryptedKey, PublicKey publicKey, PrivateKey privateKey) throws Exception
	{
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return cipher.doFinal(encryptedKey);
	}
}
