package AlriNor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Builds the multipart/mixed body of a message from its parts: the body, and the header lines that
 * announce it.
 */
public class MimeBuilder
{
	/** The one kind of body built: the parts one after the other, multipart/mixed. */
	public static final int MIXED = 1000;

	protected Object parent;
	protected Object owner;
	private Vector parts = new Vector();
	private int transferEncoding = -1;
	private OutputStream output = null;
	private String encodedText = "";
	private byte[] content = MailSessionBase.EMPTY_BYTES;

	public MimeBuilder(Object parent, Object owner)
	{
		this.parent = parent;
		this.owner = owner;
	}

	public void setType(int type)
	{
		if (type != MIXED)
			throw new AsnException(MailSessionBase.ERR_ILLEGAL_ARGUMENT, "Unsupported MIME body type: " + type + ".");
	}

	/** The parts (MimePart), as kept: adding to it adds a part. */
	public Vector getParts()
	{
		return parts;
	}

	/** The encoding of the parts that have none: 0 7bit, 1 quoted-printable, 2 base64, 3 8bit, 4 binary. */
	public void setTransferEncoding(int encoding)
	{
		transferEncoding = encoding;
	}

	public void setOutput(OutputStream output)
	{
		this.output = output;
	}

	/** Builds the body (1), and writes it to the output, which is then closed (2). */
	public void encode(int steps)
	{
		if ((steps & 1) != 0)
		{
			MimeProcessor processor = new MimeProcessor();
			for (int i = 0; i < parts.size(); i++)
			{
				if (part(i).getEncoding().length() == 0 && transferEncoding >= 0)
					part(i).setEncoding(transferEncoding);
				processor.addPart(part(i));
			}
			processor.encode();
			encodedText = processor.getMessageHeaders() + "\r\n";
			content = processor.getMessage();
		}
		if ((steps & 2) != 0 && output != null)
		{
			try
			{
				output.write(content);
				output.close();
			}
			catch (IOException e)
			{
				throw new AsnException(e);
			}
			output = null;
		}
	}

	public void build()
	{
		encode(1);
	}

	/** The header lines of the body built, each ending in CRLF. */
	public String getEncodedText()
	{
		return encodedText;
	}

	public byte[] getContent()
	{
		return content;
	}

	public byte[] getPartContent(int index)
	{
		return part(index).getData();
	}

	public void setPartContent(int index, byte[] data)
	{
		part(index).setData(data);
	}

	public void setPartType(int index, String type)
	{
		part(index).setContentType(type);
	}

	/** Parameters of the part's Content-Type, e.g. charset="UTF-8". */
	public void setPartParameters(int index, String parameters)
	{
		part(index).setContentTypeAttr(parameters);
	}

	public void setPartEncoding(int index, int encoding)
	{
		part(index).setEncoding(encoding);
	}

	/** Lets the parts, the body and the output go. */
	public void dispose()
	{
		parts.clear();
		encodedText = "";
		content = MailSessionBase.EMPTY_BYTES;
		if (output != null)
		{
			try
			{
				output.close();
			}
			catch (IOException e)
			{
			}
			output = null;
		}
	}

	private MimePart part(int index)
	{
		return (MimePart)parts.get(index);
	}
}
