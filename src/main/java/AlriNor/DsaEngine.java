package AlriNor;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;

/**
 * DSA: signs a hash that is given (not the data) and verifies such a signature; keys come from the platform provider.
 * Signature format 0 is the DER SEQUENCE { r, s }, 1 is r and s side by side.
 */
class DsaEngine extends DsaSignature
{
	private String algorithm;
	private int keySize;
	private DsaParams key = null;
	private static SecureRandom random = new SecureRandom();

	DsaEngine()
	{
		this("DSA", 1024);
	}

	DsaEngine(String algorithm, int keySize)
	{
		this.algorithm = algorithm;
		this.keySize = keySize;
	}

	public void reset()
	{
		key = null;
	}

	public int getKeySize()
	{
		return key != null ? new BigInteger(1, key.p).bitLength() : keySize;
	}

	public void setKeySize(int keySize)
	{
		this.keySize = keySize;
	}

	public void setKey(DsaParams key) throws ProviderException
	{
		this.key = key;
	}

	/**
	 * The key's parts; X only where isPrivate.
	 */
	public DsaParams getKey(boolean isPrivate) throws ProviderException
	{
		if (key == null)
			throw new CryptoException(102, "No Key specified.");
		DsaParams params = new DsaParams();
		params.p = key.p;
		params.q = key.q;
		params.g = key.g;
		params.y = key.y;
		if (isPrivate)
			params.x = key.x;
		return params;
	}

	/**
	 * Makes a new key pair of the key size and returns its parts (X only where isPrivate).
	 */
	public DsaParams generateKey(boolean isPrivate, boolean reuseParams) throws ProviderException
	{
		try
		{
			KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
			generator.initialize(keySize);
			KeyPair pair = generator.generateKeyPair();
			DSAParams dsa = ((DSAPublicKey)pair.getPublic()).getParams();
			key = new DsaParams();
			key.p = dsa.getP().toByteArray();
			key.q = dsa.getQ().toByteArray();
			key.g = dsa.getG().toByteArray();
			key.y = ((DSAPublicKey)pair.getPublic()).getY().toByteArray();
			key.x = ((DSAPrivateKey)pair.getPrivate()).getX().toByteArray();
			return getKey(isPrivate);
		}
		catch (Exception e)
		{
			throw new ProviderException("Cannot generate DSA key: " + CryptoException.describe(e));
		}
	}

	public byte[] sign(byte[] hash, String digest, int format) throws ProviderException
	{
		if (key == null || key.x == null)
			throw new CryptoException(102, "No private key specified.");
		return sign(big(key.p), big(key.q), big(key.g), big(key.x), hash, format);
	}

	public boolean verify(byte[] hash, String digest, byte[] signature) throws ProviderException
	{
		if (key == null || key.y == null)
			throw new CryptoException(102, "No public key specified.");
		return verify(big(key.p), big(key.q), big(key.g), big(key.y), hash, signature);
	}

	/**
	 * DSA as FIPS 186 has it for every key size: z is the hash's leftmost bits, as many as q has;
	 * k is random in [1, q-1], r = (g^k mod p) mod q, s = k^-1 (z + x r) mod q.
	 */
	static BigInteger[] signValues(BigInteger p, BigInteger q, BigInteger g, BigInteger x, byte[] hash)
	{
		BigInteger z = leftmost(hash, q);
		BigInteger k, r, s;
		do
		{
			do
				k = new BigInteger(q.bitLength(), random);
			while (k.signum() == 0 || k.compareTo(q) >= 0);
			r = g.modPow(k, p).mod(q);
			s = k.modInverse(q).multiply(z.add(x.multiply(r))).mod(q);
		}
		while (r.signum() == 0 || s.signum() == 0);
		return new BigInteger[] { r, s };
	}

	/**
	 * The signature r, s as DER (format 0) or side by side (1).
	 */
	static byte[] sign(BigInteger p, BigInteger q, BigInteger g, BigInteger x, byte[] hash, int format)
	{
		BigInteger[] values = signValues(p, q, g, x, hash);
		BigInteger r = values[0], s = values[1];
		if (format == 1)
		{
			int length = (q.bitLength() + 7) / 8;
			byte[] rs = new byte[2 * length];
			System.arraycopy(unsigned(r, length), 0, rs, 0, length);
			System.arraycopy(unsigned(s, length), 0, rs, length, length);
			return rs;
		}
		AsnWriter der = new AsnWriter();
		der.writeElement(r.toByteArray(), 2);
		der.writeElement(s.toByteArray(), 2);
		der.wrapWithTag(0x30);
		return der.toByteArray();
	}

	/**
	 * Verifies r and s side by side (twice q's length) or in a DER SEQUENCE.
	 */
	static boolean verify(BigInteger p, BigInteger q, BigInteger g, BigInteger y, byte[] hash, byte[] signature)
	{
		int length = (q.bitLength() + 7) / 8;
		BigInteger r, s;
		if (signature.length == 2 * length)
		{
			r = new BigInteger(1, ByteUtil.copyRange(signature, 0, length));
			s = new BigInteger(1, ByteUtil.copyRange(signature, length, length));
		}
		else
		{
			try
			{
				Asn1Reader der = new Asn1Reader(signature);
				der.readSequence();
				r = new BigInteger(der.readContent());
				s = new BigInteger(der.readContent());
			}
			catch (RuntimeException e)
			{
				return false;
			}
		}
		return verifyValues(p, q, g, y, hash, r, s);
	}

	static boolean verifyValues(BigInteger p, BigInteger q, BigInteger g, BigInteger y, byte[] hash, BigInteger r, BigInteger s)
	{
		if (r.signum() <= 0 || r.compareTo(q) >= 0 || s.signum() <= 0 || s.compareTo(q) >= 0)
			return false;
		BigInteger w = s.modInverse(q);
		BigInteger u1 = leftmost(hash, q).multiply(w).mod(q);
		BigInteger u2 = r.multiply(w).mod(q);
		return g.modPow(u1, p).multiply(y.modPow(u2, p)).mod(p).mod(q).equals(r);
	}

	private static BigInteger leftmost(byte[] hash, BigInteger q)
	{
		BigInteger z = new BigInteger(1, hash);
		return hash.length * 8 > q.bitLength() ? z.shiftRight(hash.length * 8 - q.bitLength()) : z;
	}

	private static byte[] unsigned(BigInteger value, int length)
	{
		byte[] bytes = value.toByteArray();
		byte[] result = new byte[length];
		int n = Math.min(length, bytes.length);
		System.arraycopy(bytes, bytes.length - n, result, length - n, n);
		return result;
	}

	private static BigInteger big(byte[] value)
	{
		return new BigInteger(1, value);
	}

	@Override
	public byte[] sign(byte[] data) throws CryptoException
	{
		return sign(data, "sha1", 1);
	}

	@Override
	public boolean verify(byte[] signedData, byte[] source) throws CryptoException
	{
		return verify(source, "sha1", signedData);
	}

	@Override
	public DsaParams getParams(boolean isPriv) throws CryptoException
	{
		return getKey(isPriv);
	}

	@Override
	public void setParams(DsaParams params) throws CryptoException
	{
		setKey(params);
	}
}
