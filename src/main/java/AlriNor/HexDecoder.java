package AlriNor;

/**
 * Reads bytes written as hex digits.
 */
class HexDecoder
{
	// The byte written as the two hex digits at the offset.
	public static byte decodeByte(byte[] data, int offset)
	{
		int high = (offset < data.length) ? Character.digit(data[offset], 16) : -1;
		int low = (offset + 1 < data.length) ? Character.digit(data[offset + 1], 16) : -1;
		if (high < 0 || low < 0)
			throw new AsnException(MailSessionBase.ERR_ILLEGAL_ARGUMENT, "Invalid hex escape at position " + offset + ".");
		return (byte)((high << 4) | low);
	}
}
