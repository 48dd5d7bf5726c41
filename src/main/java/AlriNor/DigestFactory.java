package AlriNor;

/**
 * Creates hash functions and HMACs by name, and reads their sizes and results.
 */
public class DigestFactory
{
	public static HashFunction create(String algorithm) throws ProviderException
	{
		return createDigest(algorithm);
	}

	/**
	 * sha1, sha224, sha256, sha384, sha512, md2, md5, md5sha1, sha3_224 ... sha3_512
	 * (a dash may stand for the underscore).
	 */
	public static HashFunction createDigest(String algorithm) throws ProviderException
	{
		String s = algorithm.toLowerCase().replace('-', '_');
		if (ConfigurableBase.fipsMode && s.startsWith("md"))
			throw new HashAlgorithmException("Hash algorithm \"" + algorithm + "\" is not supported in FIPS compliance mode.");
		if (s.equals("sha256") || s.equals("sha_256"))
			return new Sha256Digest();
		if (s.equals("md5"))
			return new Md5Digest2();
		if (s.equals("md5sha1"))
			return new EncryptThenMacCipher();
		if (s.equals("sha3_224"))
			return new Sha3_224Digest();
		if (s.equals("sha3_256"))
			return new Sha3_256Digest();
		if (s.equals("sha3_384"))
			return new Sha3_384Digest();
		if (s.equals("sha3_512"))
			return new Sha3_512Digest();
		return new NamedHashFunction(algorithm, null);
	}

	/**
	 * hmacmd5, hmacsha1, hmacsha224, hmacsha256, hmacsha384, hmacsha512, hmacripemd160.
	 */
	public static KeyedHashAlgorithm createMac(String algorithm) throws ProviderException
	{
		String s = algorithm.toLowerCase();
		if (!s.startsWith("hmac"))
			throw new HmacException("Keyed hash algorithm " + algorithm + " is not supported.");
		if (s.equals("hmacsha512"))
			return new Sha512Mac();
		return new AbstractHmac(s.substring(4), null) {};
	}

	public static void initMac(KeyedHashAlgorithm mac, byte[] key) throws ProviderException
	{
		mac.setKey(key);
	}

	/**
	 * Ends the hash of what was given so far and returns it.
	 */
	public static byte[] finish(HashFunction digest) throws ProviderException
	{
		digest.digestBlock(new byte[0], 0, 0);
		return digest.getDigest();
	}

	/**
	 * The size of the hash in bits.
	 */
	public static int getSize(HashFunction digest)
	{
		return digest.getDigestSize();
	}

	public static byte[] getHash(HashFunction digest)
	{
		return digest.getDigest();
	}

	/**
	 * Random bytes from a secure generator.
	 */
	public static byte[] generateBytes(int count)
	{
		byte[] data = new byte[count];
		new java.security.SecureRandom().nextBytes(data);
		return data;
	}

	public static byte[] randomBytes(int count)
	{
		return generateBytes(count);
	}

	public static byte[] nextBytes(int count)
	{
		return generateBytes(count);
	}
}
