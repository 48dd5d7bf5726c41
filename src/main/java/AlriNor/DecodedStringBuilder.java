package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Collects bytes and gives them back as text in a charset (UTF-8 when none is set).
 */
class DecodedStringBuilder
{
	private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private String charset = "UTF-8";

	public void setCharset(String charset)
	{
		if (charset != null && charset.length() > 0)
			this.charset = charset;
	}

	public void append(int b)
	{
		bytes.write(b);
	}

	public String getString()
	{
		try
		{
			return bytes.toString(charset);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new AsnException(MailSessionBase.ERR_ILLEGAL_ARGUMENT, "Unsupported charset: " + charset + ".");
		}
	}
}
