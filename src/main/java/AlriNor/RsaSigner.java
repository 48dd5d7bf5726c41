package AlriNor;

import java.security.PrivateKey;
import java.security.Signature;

import javax.crypto.Cipher;

/**
 * Signs a value (a DigestInfo) with an RSA private key, with PKCS #1 v1.5 padding or raw.
 */
class RsaSigner
{
	static byte[] sign(byte[] data, PrivateKey key, String keyAlgorithm, boolean padding) throws CryptoException
	{
		if (key == null || !"RSA".equalsIgnoreCase(keyAlgorithm))
			throw new CryptoException(220, "Unable to sign: the certificate has no RSA private key.");
		try
		{
			if (!padding)
			{
				Cipher raw = Cipher.getInstance("RSA/ECB/NoPadding");
				raw.init(Cipher.ENCRYPT_MODE, key);
				return raw.doFinal(data);
			}
			Signature signer = Signature.getInstance("NONEwithRSA");
			signer.initSign(key);
			signer.update(data);
			return signer.sign();
		}
		catch (Exception e)
		{
			throw new CryptoException(220, "Unable to sign: " + CryptoException.describe(e));
		}
	}
}
