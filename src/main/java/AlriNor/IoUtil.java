package AlriNor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * File and text helpers of the message components.
 */
class IoUtil
{
	public static OutputStream openFile(String path)
	{
		try
		{
			return new FileOutputStream(path);
		}
		catch (IOException e)
		{
			throw new AsnException(e);
		}
	}

	// The bytes as text in the charset, UTF-8 when none is given.
	public static String decode(byte[] data, String charset)
	{
		if (data == null)
			return "";
		try
		{
			return new String(data, charset == null || charset.length() == 0 ? "UTF-8" : charset);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new AsnException(MailSessionBase.ERR_ILLEGAL_ARGUMENT, "Unsupported charset: " + charset + ".");
		}
	}
}
