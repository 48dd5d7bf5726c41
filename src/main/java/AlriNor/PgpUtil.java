package AlriNor;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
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
			case 128:
				return "No usable key found.";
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

	static String errorMessage(int code)
	{
		return getErrorMessage(code);
	}

	static void formatDate(long time, String pattern, TextBuffer2 out)
	{
		appendTime(time, pattern, out);
	}

	/**
	 * The expiry, days after the creation time, or "Never" for 0 days.
	 */
	static void formatExpireDate(int days, long creationTime, TextBuffer2 out)
	{
		if (days <= 0)
			out.append("Never");
		else
			appendTime(creationTime + days * 86400L, "dd-MMM-yyyy HH:mm:ss", out);
	}

	static void toHex(byte[] bytes, int count, TextBuffer2 out)
	{
		appendHex(bytes, count, out);
	}

	static void fromHex(String hex, TextBuffer2 out)
	{
		String digits = hex.replace(" ", "");
		for (int i = 0; i + 1 < digits.length(); i += 2)
			out.append((byte) Integer.parseInt(digits.substring(i, i + 2), 16));
	}

	/**
	 * Groups a hex fingerprint in fours: "39D3 05E5 ...".
	 */
	static void formatFingerprint(TextBuffer2 text)
	{
		String hex = text.getText().replace(" ", "");
		text.clear();
		for (int i = 0; i < hex.length(); i += 4)
		{
			if (i > 0)
				text.append(' ');
			text.append(hex.substring(i, min(i + 4, hex.length())));
		}
	}

	static boolean isEmpty(String text)
	{
		return text == null || text.trim().length() == 0;
	}

	/**
	 * The days a version 3 key is valid (0 never expires) as expiry days.
	 */
	static int toExpireDays(int validDays)
	{
		return validDays < 0 ? 0 : validDays;
	}

	/**
	 * Expiry days as the two byte validity of a version 3 key.
	 */
	static int toValidDays(int expireDays)
	{
		return expireDays < 0 ? 0 : min(expireDays, 0xFFFF);
	}

	/**
	 * A new key of the algorithm (1 RSA, 16 El Gamal, 17 DSA) and size: the algorithm id, then the
	 * public and the secret values as MPIs in packet order (RSA n e d p q u, DSA p q g y x, El Gamal p g y x).
	 */
	static byte[] generateKey(int algorithm, int bits) throws ProviderException
	{
		TextBuffer2 out = new TextBuffer2();
		out.append((byte) algorithm);
		try
		{
			if (algorithm == 1 || algorithm == 2 || algorithm == 3)
			{
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(bits);
				RSAPrivateCrtKey key = (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();
				BigInteger p = key.getPrimeP().min(key.getPrimeQ());
				BigInteger q = key.getPrimeP().max(key.getPrimeQ());
				appendMpis(out, new BigInteger[] { key.getModulus(), key.getPublicExponent(), key.getPrivateExponent(), p, q, p.modInverse(q) });
			}
			else if (algorithm == 17)
			{
				KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
				generator.initialize(bits);
				KeyPair pair = generator.generateKeyPair();
				DSAPublicKey y = (DSAPublicKey) pair.getPublic();
				appendMpis(out, new BigInteger[] { y.getParams().getP(), y.getParams().getQ(), y.getParams().getG(), y.getY(), ((DSAPrivateKey) pair.getPrivate()).getX() });
			}
			else if (algorithm == 16)
			{
				KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
				generator.initialize(bits);
				KeyPair pair = generator.generateKeyPair();
				DHPublicKey y = (DHPublicKey) pair.getPublic();
				appendMpis(out, new BigInteger[] { y.getParams().getP(), y.getParams().getG(), y.getY(), ((DHPrivateKey) pair.getPrivate()).getX() });
			}
			else
				throw new ProviderException("Unsupport public-key algorithms: " + algorithmName(algorithm));
		}
		catch (java.security.GeneralSecurityException e)
		{
			throw new ProviderException(e.getMessage());
		}
		return out.getBytes();
	}

	private static void appendMpis(TextBuffer2 out, BigInteger[] values)
	{
		for (int i = 0; i < values.length; i++)
		{
			int bits = values[i].bitLength();
			out.append((byte) (bits >> 8));
			out.append((byte) bits);
			byte[] bytes = values[i].toByteArray();
			int skip = bytes.length - (bits + 7) / 8;
			out.append(ByteUtil.copyRange(bytes, skip, bytes.length - skip));
		}
	}
}
