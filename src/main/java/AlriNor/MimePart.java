package AlriNor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

/**
 * One part of a MIME message: its content (bytes or a file) and what its headers say. A part given a
 * whole header block or content-type parameters answers its type, charset and boundary from them.
 */
public class MimePart
{
	private static final String[] ENCODINGS = new String[] { "7bit", "quoted-printable", "base64", "8bit", "binary" };

	private String name = "";
	private byte[] data = null;
	private String file = "";
	private String charset = "";
	private String contentType = "";
	private String contentSubtype = "";
	private String contentTypeAttr = "";
	private String boundary = "";
	private String description = "";
	private String id = "";
	private String encoding = "";
	private String filename = "";
	private String headers = "";
	private String contentDisposition = "";

	public void setName(String name)
	{
		this.name = nz(name);
	}

	public String getName()
	{
		return name;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

	public void setContent(byte[] data)
	{
		setData(data);
	}

	/** The content, read from the file when the part has one and no bytes. */
	public byte[] getData()
	{
		if (data == null && file.length() > 0)
		{
			try
			{
				return Files.readAllBytes(Paths.get(file));
			}
			catch (IOException e)
			{
				throw new ConnectionException(MailSessionBase.ERR_ILLEGAL_ARGUMENT, "Cannot read \"" + file + "\": " + CryptoException.describe(e));
			}
		}
		return data;
	}

	public void setFile(String file)
	{
		this.file = nz(file);
	}

	public void setCharset(String charset)
	{
		this.charset = nz(charset);
	}

	public String getCharset()
	{
		if (charset.length() > 0)
		{
			return charset;
		}
		return typeParameter("charset");
	}

	public void setContentType(String contentType)
	{
		this.contentType = nz(contentType);
	}

	public String getContentType()
	{
		if (contentType.length() > 0 || headers.length() == 0)
		{
			return contentType;
		}
		return nz((String)headerType().get(""));
	}

	public void setContentSubtype(String contentSubtype)
	{
		this.contentSubtype = nz(contentSubtype);
	}

	public String getContentSubtype()
	{
		return contentSubtype;
	}

	/** Parameters of the Content-Type, e.g. charset="UTF-8". */
	public void setContentTypeAttr(String attributes)
	{
		contentTypeAttr = nz(attributes);
	}

	public void setBoundary(String boundary)
	{
		this.boundary = nz(boundary);
	}

	public String getBoundary()
	{
		if (boundary.length() > 0)
		{
			return boundary;
		}
		return typeParameter("boundary");
	}

	public void setDescription(String description)
	{
		this.description = nz(description);
	}

	public String getDescription()
	{
		return description;
	}

	public void setId(String id)
	{
		this.id = nz(id);
	}

	public String getId()
	{
		return id;
	}

	public void setEncoding(String encoding)
	{
		this.encoding = nz(encoding).toLowerCase();
	}

	/** 0 7bit, 1 quoted-printable, 2 base64, 3 8bit, 4 binary (the content as it is). */
	public void setEncoding(int encoding)
	{
		this.encoding = ENCODINGS[encoding];
	}

	public String getEncoding()
	{
		return encoding;
	}

	public void setFilename(String filename)
	{
		this.filename = nz(filename);
	}

	public void setFileName(String filename)
	{
		setFilename(filename);
	}

	public String getFilename()
	{
		return filename;
	}

	/** The part's own header block, e.g. that of a nested multipart. */
	public void setHeaders(String headers)
	{
		this.headers = nz(headers);
	}

	public void setContentDisposition(String disposition)
	{
		contentDisposition = nz(disposition);
	}

	public String getContentDisposition()
	{
		return contentDisposition;
	}

	private String typeParameter(String parameter)
	{
		String value = (String)MimeProcessor.parseParameters(";" + contentTypeAttr).get(parameter);
		if (value == null && headers.length() > 0)
		{
			value = (String)headerType().get(parameter);
		}
		return nz(value);
	}

	private Hashtable headerType()
	{
		return MimeProcessor.parseParameters(MimeProcessor.headerValue(headers, "Content-Type"));
	}

	private static String nz(String s)
	{
		return (s == null) ? "" : s;
	}
}
