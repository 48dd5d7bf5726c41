package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A part of a multipart body: its name, file name and disposition, and its content, from a stream
 * or from a file.
 */
public class MimePartBase implements Cloneable
{
	private String name = "";
	private String fileName = "";
	private String filePath = "";
	private String contentDisposition = "";
	private InputStream inputStream = null;

	public void setName(String value)
	{
		name = (value == null) ? "" : value;
	}

	protected String getFileName()
	{
		return fileName;
	}

	public void setFileName(String value)
	{
		fileName = (value == null) ? "" : value;
	}

	public void setFilePath(String value)
	{
		filePath = (value == null) ? "" : value;
	}

	public void setContentDisposition(String value)
	{
		contentDisposition = (value == null) ? "" : value;
	}

	public void setInputStream(InputStream value)
	{
		inputStream = value;
	}

	/** The stream set, or else the file opened; null when the part has neither. */
	public InputStream getInputStream()
	{
		if (inputStream != null || filePath.length() == 0)
			return inputStream;
		try
		{
			return new FileInputStream(filePath);
		}
		catch (IOException e)
		{
			throw new ConnectionException(MailSessionBase.ERR_ILLEGAL_ARGUMENT, "Cannot read \"" + filePath + "\": " + CryptoException.describe(e));
		}
	}

	/** The content as UTF-8 text; a stream that can be reset is left where it was. */
	public String getText()
	{
		InputStream in = getInputStream();
		if (in == null)
			return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			if (in.markSupported())
				in.mark(Integer.MAX_VALUE);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			if (in.markSupported())
				in.reset();
			else if (in != inputStream)
				in.close();
			return out.toString("UTF-8");
		}
		catch (IOException e)
		{
			throw new ConnectionException(e);
		}
	}
}
