package AlriNor;

import java.io.UnsupportedEncodingException;

/**
 * The charset settings of a mail session.
 */
public class SessionSettings
{
	private int charsetMode = 0;
	private String charset = "UTF-8";

	public SessionSettings(boolean japanese)
	{
		setCharsetMode(japanese ? 1 : 0);
	}

	public void setCharsetMode(int mode)
	{
		charsetMode = mode;
	}

	public int getCharsetMode()
	{
		return charsetMode;
	}

	public void setCharset(String charset)
	{
		this.charset = (charset == null) ? "" : charset;
	}

	public String getCharset()
	{
		return charset;
	}

	/** The text in the charset, UTF-8 when none is set. */
	public byte[] encode(String text)
	{
		try
		{
			return text.getBytes(charset.length() > 0 ? charset : "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new ConnectionException(MailSessionBase.ERR_ILLEGAL_ARGUMENT, "Unsupported charset: " + charset + ".");
		}
	}
}
