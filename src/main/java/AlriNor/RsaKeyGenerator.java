package AlriNor;

import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;

/**
 * Makes RSA key pairs of the key size given.
 */
class RsaKeyGenerator
{
	int keySize = 2048;

	/**
	 * A new key pair's parts; the private parts only where isPrivate.
	 */
	public RsaKeyParameters generateKey(boolean isPrivate) throws CryptoFailureException
	{
		try
		{
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(keySize);
			java.security.KeyPair pair = generator.generateKeyPair();
			RsaKeyParameters key = new RsaKeyParameters();
			RSAPublicKey pub = (RSAPublicKey)pair.getPublic();
			key.modulus = pub.getModulus().toByteArray();
			key.publicExponent = pub.getPublicExponent().toByteArray();
			if (isPrivate)
			{
				RSAPrivateCrtKey priv = (RSAPrivateCrtKey)pair.getPrivate();
				key.privateExponent = priv.getPrivateExponent().toByteArray();
				key.primeP = priv.getPrimeP().toByteArray();
				key.primeQ = priv.getPrimeQ().toByteArray();
				key.primeExponentP = priv.getPrimeExponentP().toByteArray();
				key.primeExponentQ = priv.getPrimeExponentQ().toByteArray();
				key.crtCoefficient = priv.getCrtCoefficient().toByteArray();
			}
			return key;
		}
		catch (Exception e)
		{
			throw new CryptoFailureException(278, "Cannot generate RSA key: " + CryptoException.describe(e));
		}
	}
}
