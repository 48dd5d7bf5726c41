package AlriNor;

import java.util.Base64;

/**
 * Text to bytes, and base64.
 */
class EncodingUtil
{
	static byte[] toBytes(String text)
	{
		return ByteUtil.toBytes(text);
	}

	/** Base64 of length bytes at offset; with lineBreaks, in lines of 76 ended by CRLF. */
	static byte[] encodeBase64(byte[] data, int offset, int length, boolean lineBreaks)
	{
		byte[] part = ByteUtil.subArray(data, offset, length);
		return lineBreaks ? Base64.getMimeEncoder().encode(part) : Base64.getEncoder().encode(part);
	}
}
