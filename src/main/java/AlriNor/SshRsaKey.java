package AlriNor;

import java.math.BigInteger;

/**
 * A PuTTY RSA key: the public blob (after its type string: e, n) and the private one (d, p, q, iqmp).
 */
class SshRsaKey extends RsaKeyData
{
	public SshRsaKey(SshReader publicPart, SshReader privatePart, String provider)
	{
		publicExponent = new BigInteger(1, publicPart.readBytes());
		modulus = new BigInteger(1, publicPart.readBytes());
		try
		{
			privateExponent = new BigInteger(1, privatePart.readBytes());
			primeP = new BigInteger(1, privatePart.readBytes());
			primeQ = new BigInteger(1, privatePart.readBytes());
			crtCoefficient = new BigInteger(1, privatePart.readBytes());
		}
		catch (CryptoException e)
		{
			throw new CryptoException(e, 280, "Error decoding key: password was incorrect.");
		}
		buildKeys(provider);
	}
}
