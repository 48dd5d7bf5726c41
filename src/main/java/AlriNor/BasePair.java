package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A mail message sent over SMTP as it is given: the standard headers and those getBody() adds, the
 * body text, then the content of the message file. The events are hooks for a subclass.
 */
public class BasePair extends SmtpClient
{
	protected static final byte[] emptyContent = new byte[0];

	protected Object parent;
	protected Object owner;
	protected final Object stateLock = new Object();
	// the charset settings the text is sent in
	protected SessionSettings codec = settings;
	private String bodyText = "";
	private String messageFile = "";
	private int parts = 3;
	private boolean busy = false;

	public BasePair(Object parent, Object owner)
	{
		this.parent = parent;
		this.owner = owner;
	}

	/** A component disabled is disconnected and cleared. */
	public void setEnabled(boolean enabled)
	{
		if (!enabled)
		{
			disconnect();
			reset();
		}
	}

	public String config(String setting)
	{
		return getProperty(new PropertyRequest(setting));
	}

	/** Gets or sets a property; a subclass answers its own and passes the others on. */
	protected String getProperty(PropertyRequest property)
	{
		return handleConfig(property);
	}

	public void send()
	{
		transmit(3);
	}

	/** Stops the send under way. */
	public void abort()
	{
		interrupt();
	}

	public boolean isIdle()
	{
		synchronized (stateLock)
		{
			return !busy;
		}
	}

	protected void reset()
	{
		bodyText = "";
		messageFile = "";
	}

	public void setBodyText(String text)
	{
		bodyText = (text == null) ? "" : text;
	}

	public String getBodyText()
	{
		return bodyText;
	}

	/** The header lines, each ending in CRLF, the message adds to the standard ones; none here. */
	public String getBody()
	{
		return "";
	}

	/** A file whose content is sent after the body text. */
	public void setMessageFile(String path)
	{
		messageFile = (path == null) ? "" : path;
	}

	protected void beginAction()
	{
		synchronized (stateLock)
		{
			busy = true;
		}
	}

	// Sends the message, its header block (1) and its body (2): state 1 while it goes, then 0.
	protected void transmit(int parts)
	{
		beginAction();
		this.parts = parts;
		onStateChange(1);
		try
		{
			super.send();
			onComplete(0);
		}
		finally
		{
			synchronized (stateLock)
			{
				busy = false;
			}
			onStateChange(0);
		}
	}

	protected byte[] buildMessage()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if ((parts & 1) != 0)
		{
			write(out, codec.encode(properties.getHeaders() + getBody() + "\r\n"));
		}
		if ((parts & 2) != 0)
		{
			write(out, codec.encode(bodyText));
			if (messageFile.length() > 0)
			{
				byte[] file;
				try
				{
					file = Files.readAllBytes(Paths.get(messageFile));
				}
				catch (IOException e)
				{
					throw new AsnException(e);
				}
				onFile(messageFile, file.length, "", "");
				write(out, file);
			}
		}
		byte[] message = out.toByteArray();
		onData(0, 0, message);
		return message;
	}

	// Closes the connection, which ends a send under way.
	protected void interrupt()
	{
		closeSocket();
	}

	protected void fireError(AsnException e)
	{
		onNotify(e.getCode(), e.getMessage());
	}

	protected void trace(int direction, String line)
	{
		onStatus(direction, line);
	}

	public void onFile(String fileName, int size, String contentType, String encoding)
	{
	}

	public void onStatus(int code, String description)
	{
	}

	public void onComplete(int code)
	{
	}

	/** The data of the message (direction 0, sent) from the offset. */
	public void onData(int direction, long offset, byte[] data)
	{
	}

	public void onStateChange(int state)
	{
	}

	public void onNotify(int code, String message)
	{
	}

	private static void write(ByteArrayOutputStream out, byte[] data)
	{
		out.write(data, 0, data.length);
	}
}
