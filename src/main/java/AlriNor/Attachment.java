package AlriNor;

import java.io.File;

/**
 * A file attached to a message: a MIME part with a file name, base64 unless set otherwise.
 */
public class Attachment extends MimePart
{
	private static int count = 0;

	/**
	 * The file (or the data, when given) under the file name (the file's own name when empty) and
	 * the content type (application/octet-stream when empty).
	 */
	public Attachment(String file, String fileName, byte[] data, String type)
	{
		if (data != null)
			setData(data);
		else
			setFile(file);
		setFileName(fileName.length() > 0 ? fileName : new File(file).getName());
		setContentType(type);
		setEncoding(2);
	}

	public String getType()
	{
		return getContentType();
	}

	public void setType(String type)
	{
		setContentType(type);
	}

	/** A name no other attachment gets, with the extension of the file name. */
	public String getUniqueName()
	{
		String name = getFilename();
		int dot = name.lastIndexOf('.');
		synchronized (Attachment.class)
		{
			count++;
			return "ATT" + Long.toHexString(System.currentTimeMillis()) + count + (dot >= 0 ? name.substring(dot) : "");
		}
	}
}
