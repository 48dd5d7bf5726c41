package AlriNor;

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
}
