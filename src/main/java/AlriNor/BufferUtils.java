package AlriNor;

/**
 * Hex encoding of results into a TextBuffer.
 */
public class BufferUtils
{
	private static final String HEX = "0123456789abcdef";

	public static void encode(byte[] data, int length, TextBuffer out)
	{
		for (int i = 0; i < length; i++)
		{
			out.append(HEX.charAt((data[i] >> 4) & 15));
			out.append(HEX.charAt(data[i] & 15));
		}
	}

	public static void decode(String text, TextBuffer out)
	{
		for (int i = 0; i + 1 < text.length(); i += 2)
		{
			out.append((byte) Integer.parseInt(text.substring(i, i + 2), 16));
		}
	}

	/**
	 * The platform name of a signature algorithm ("dsa", "rsa").
	 */
	public static String algorithmName(String name)
	{
		return name.toUpperCase();
	}

	/**
	 * The hash of a HashAlgorithm value: 0 SHA-1, 1 SHA-224, 2 SHA-256, 3 SHA-384, 4 SHA-512, 5 MD2, 7 MD5.
	 */
	public static String digestName(int algorithm)
	{
		switch (algorithm)
		{
		case 1: return "sha224";
		case 2: return "sha256";
		case 3: return "sha384";
		case 4: return "sha512";
		case 5: return "md2";
		case 7: return "md5";
		default: return "sha1";
		}
	}

	/**
	 * Hashes length bytes of data; the last call puts the hash into result.
	 */
	public static void updateDigest(HashFunction digest, byte[] data, int length, boolean last, TextBuffer result) throws ProviderException
	{
		if (!last)
		{
			digest.update(data, 0, length);
			return;
		}
		digest.digestBlock(data, 0, length);
		result.setBytes(digest.getDigest());
	}
}
