package AlriNor;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * OpenPGP helpers: algorithms by their OpenPGP ids, digests, random bytes, byte copies,
 * hex dumps and error texts.
 */
class PgpUtil
{
	/**
	 * The symmetric algorithm of the id (RFC 4880, 9.2): 2 TripleDES.
	 */
	static SymmetricAlgorithm getSymmetricAlgorithm(int id) throws CryptoException
	{
		if (id == 2)
			return new AesCipherSpec();
		throw new CryptoException(130, "Symmetric algorithm " + id + " is not supported.");
	}

	static SymmetricAlgorithm getAlgorithm(int id) throws CryptoException
	{
		return getSymmetricAlgorithm(id);
	}

	static void setCipherMode(SymmetricAlgorithm algorithm, int mode)
	{
		algorithm.mode = mode;
	}

	static void setMode(SymmetricAlgorithm algorithm, int mode)
	{
		setCipherMode(algorithm, mode);
	}

	static void setPaddingMode(SymmetricAlgorithm algorithm, int padding)
	{
		algorithm.padding = padding;
	}

	static void setPadding(SymmetricAlgorithm algorithm, int padding)
	{
		setPaddingMode(algorithm, padding);
	}

	/**
	 * The size in bits of the algorithm's IV, which is its block size.
	 */
	static int getKeySize(SymmetricAlgorithm algorithm)
	{
		return algorithm.ivBits;
	}

	/**
	 * The digest of the hash id (RFC 4880, 9.4): 1 MD5, 2 SHA-1, 8 SHA-256, 9 SHA-384, 10 SHA-512, 11 SHA-224.
	 */
	static DigestEngine createDigest(int id) throws CryptoException
	{
		String[] names = { null, "MD5", "SHA1", null, null, null, null, null, "SHA256", "SHA384", "SHA512", "SHA224" };
		if (id < 1 || id >= names.length || names[id] == null)
			throw new CryptoException(130, "Hash algorithm " + id + " is not supported.");
		return new NamedHashFunction(names[id], null);
	}

	static void update(DigestEngine digest, byte[] bytes, int count) throws ProviderException
	{
		digest.update(bytes, 0, count);
	}

	static void updateTail(DigestEngine digest, byte[] bytes, int count) throws ProviderException
	{
		update(digest, bytes, count);
	}

	/**
	 * Ends the digest and appends its value.
	 */
	static void appendDigest(DigestEngine digest, TextBuffer2 out) throws ProviderException
	{
		out.append(DigestFactory.finish(digest));
	}

	static void appendRandom(TextBuffer2 out, int count)
	{
		byte[] bytes = new byte[count];
		new SecureRandom().nextBytes(bytes);
		out.append(bytes);
	}

	static void fillRandom(TextBuffer2 out, int count)
	{
		appendRandom(out, count);
	}

	static int min(int a, int b)
	{
		return a < b ? a : b;
	}

	static void copy(byte[] src, int srcOffset, byte[] dst, int dstOffset, int count)
	{
		System.arraycopy(src, srcOffset, dst, dstOffset, count);
	}

	static void appendHex(byte[] bytes, int count, TextBuffer2 out)
	{
		String digits = "0123456789ABCDEF";
		for (int i = 0; i < count; i++)
		{
			out.append(digits.charAt((bytes[i] >> 4) & 15));
			out.append(digits.charAt(bytes[i] & 15));
		}
	}

	static void dumpHex(byte[] bytes, int count, TextBuffer2 out)
	{
		appendHex(bytes, count, out);
	}

	static String getErrorMessage(int code)
	{
		switch (code)
		{
			case 108:
				return "The packet is not supported.";
			case 113:
				return "The packet has no data to write.";
			case 123:
				return "Error encrypting or decrypting the data.";
			case 130:
				return "Cannot initialize the cipher with the key.";
		}
		return "Error " + code + ".";
	}

	/**
	 * The time now in seconds since 1970.
	 */
	static long currentTime()
	{
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Appends the time in seconds since 1970 in the pattern, in UTC.
	 */
	static void appendTime(long time, String pattern, TextBuffer2 out)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern, java.util.Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		out.append(format.format(new Date(time * 1000)));
	}

	/**
	 * The name of the public-key algorithm id (RFC 4880, 9.1).
	 */
	static String algorithmName(int id)
	{
		switch (id)
		{
			case 1:
				return "RSA (Encrypt or Sign)";
			case 2:
				return "RSA Encrypt-Only";
			case 3:
				return "RSA Sign-Only";
			case 16:
				return "Elgamal (Encrypt-Only)";
			case 17:
				return "DSA";
		}
		return "Unknown (" + id + ")";
	}

	static void updateDigest(DigestEngine digest, byte[] bytes, int count) throws ProviderException
	{
		update(digest, bytes, count);
	}

	/**
	 * Ends the digest and sets its value in the buffer.
	 */
	static void finishDigest(DigestEngine digest, TextBuffer2 out) throws ProviderException
	{
		out.setBytes(DigestFactory.finish(digest));
	}
}
