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
}
