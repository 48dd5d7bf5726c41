package AlriNor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.Vector;

/**
 * An SMTP client that builds and sends one message: EHLO, STARTTLS or implicit TLS, AUTH PLAIN or
 * LOGIN, MAIL FROM, RCPT TO for To, Cc and Bcc (with NOTIFY where delivery notification is asked and
 * the server offers DSN), and DATA with dot-stuffing.
 */
public class SmtpClient extends SocketComponent
{
	public static final int ERR_PROTOCOL = 118;

	protected MessageProperties properties = new MessageProperties();
	private String from = "";
	private String sendTo = "";
	private String cc = "";
	private String bcc = "";
	private String deliveryNotificationTo = "";
	private String readReceiptTo = "";
	private String htmlText = "";
	private String messageText = "";
	private Vector attachments = new Vector();
	private String extensions = "";
	private String lastReply = "";

	public SmtpClient()
	{
		super(new Object());
	}

	public void setImportance(int importance)
	{
		properties.setImportance(importance);
	}

	public void setPriority(int priority)
	{
		properties.setPriority(priority);
	}

	public void setSensitivity(int sensitivity)
	{
		properties.setSensitivity(sensitivity);
	}

	public void setFrom(String from)
	{
		this.from = nz(from);
		properties.setFrom(this.from);
	}

	public void setSendTo(String sendTo)
	{
		this.sendTo = nz(sendTo);
		properties.setSendTo(this.sendTo);
	}

	public void setCc(String cc)
	{
		this.cc = nz(cc);
		properties.setCc(this.cc);
	}

	public void setBcc(String bcc)
	{
		this.bcc = nz(bcc);
	}

	public void setSubject(String subject)
	{
		properties.setSubject(subject);
	}

	/** The address a delivery notification goes to. */
	public void setDeliveryNotificationTo(String address)
	{
		deliveryNotificationTo = nz(address);
	}

	/** The address a read receipt goes to. */
	public void setReadReceiptTo(String address)
	{
		readReceiptTo = nz(address);
	}

	/** An HTML body; the plain-text alternative is made from it. */
	public void setHtmlText(String html)
	{
		htmlText = nz(html);
	}

	public void setMessageText(String text)
	{
		messageText = nz(text);
	}

	public void addAttachment(String path)
	{
		MimePart part = new MimePart();
		String name = new File(path).getName();
		part.setFile(path);
		part.setFilename(name);
		part.setName(name);
		attachments.add(part);
	}

	public void addAttachmentData(String name, InputStream data)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try
		{
			int n;
			while ((n = data.read(buffer)) > 0)
			{
				bytes.write(buffer, 0, n);
			}
		}
		catch (IOException e)
		{
			throw new ConnectionException(e);
		}
		MimePart part = new MimePart();
		part.setData(bytes.toByteArray());
		part.setFilename(name);
		part.setName(name);
		attachments.add(part);
	}

	/** The Message-ID header of the message sent. */
	public String getMessageId()
	{
		return properties.getMessageId();
	}

	/**
	 * Connects, says EHLO, starts TLS when asked (or, in automatic mode, when the server offers it on
	 * a plain connection) and logs in when a user is set.
	 */
	private void open()
	{
		openSocket(25, 465);
		try
		{
			expect(reply(), 220);
			hello();
			if (!secure && (sslStartMode == 2 || (sslStartMode == 0 && hasExtension("STARTTLS"))))
			{
				command("STARTTLS", 220);
				startTls();
				hello();
			}
			if (user.length() > 0)
			{
				authenticate();
			}
		}
		catch (RuntimeException e)
		{
			closeSocket();
			throw e;
		}
	}

	private void hello()
	{
		String host = localHost.length() > 0 ? localHost : "localhost";
		writeLine("EHLO " + host);
		int code = reply();
		if (code == 250)
		{
			extensions = lastReply.toUpperCase();
			return;
		}
		extensions = "";
		command("HELO " + host, 250);
	}

	private void authenticate()
	{
		if (hasExtension("AUTH") && extensions.indexOf("PLAIN") >= 0)
		{
			String token = Base64.getEncoder().encodeToString(utf8("\u0000" + user + "\u0000" + password));
			writeLine("AUTH PLAIN " + token, "AUTH PLAIN ********");
			expect(reply(), 235);
			return;
		}
		command("AUTH LOGIN", 334);
		writeLine(Base64.getEncoder().encodeToString(utf8(user)));
		expect(reply(), 334);
		writeLine(Base64.getEncoder().encodeToString(utf8(password)), "********");
		expect(reply(), 235);
	}

	/** Builds the message and sends it to the To, Cc and Bcc addresses. */
	public void send()
	{
		byte[] message = buildMessage();
		if (!isConnected())
		{
			open();
		}
		boolean dsn = deliveryNotificationTo.length() > 0 && hasExtension("DSN");
		String sender = address(from);
		Vector recipients = addresses(sendTo + "," + cc + "," + bcc);
		if (recipients.isEmpty())
		{
			throw new ConnectionException(ERR_ILLEGAL_ARGUMENT, "No recipient specified.");
		}
		if (hasLineBreak(sender + recipients))
		{
			throw new ConnectionException(ERR_ILLEGAL_ARGUMENT, "An address contains a line break.");
		}
		command("MAIL FROM:<" + sender + ">" + (dsn ? " RET=HDRS" : ""), 250);
		for (int i = 0; i < recipients.size(); i++)
		{
			writeLine("RCPT TO:<" + recipients.get(i) + ">" + (dsn ? " NOTIFY=SUCCESS,FAILURE" : ""));
			int code = reply();
			if (code != 250 && code != 251)
			{
				ConnectionException e = error(code);
				reset();
				throw e;
			}
		}
		command("DATA", 354);
		trace(0, "[" + message.length + " bytes]");
		writeStream(new DotStuffingInputStream(new ByteArrayInputStream(message)));
		boolean endsWithLine = message.length >= 2 && message[message.length - 2] == '\r' && message[message.length - 1] == '\n';
		writeLine(endsWithLine ? "." : "\r\n.");
		expect(reply(), 250);
	}

	/** QUIT and close. */
	public void disconnect()
	{
		if (!isConnected())
		{
			return;
		}
		try
		{
			command("QUIT", 221);
		}
		catch (ConnectionException e)
		{
		}
		finally
		{
			closeSocket();
		}
	}

	// The headers and the body: plain text, HTML with its text alternative, and the attachments.
	protected byte[] buildMessage()
	{
		String charset = getCharset().length() > 0 ? getCharset() : "UTF-8";
		StringBuffer headers = new StringBuffer(properties.getHeaders());
		if (deliveryNotificationTo.length() > 0)
		{
			headers.append("Return-Receipt-To: ").append(deliveryNotificationTo).append("\r\n");
		}
		if (readReceiptTo.length() > 0)
		{
			headers.append("Disposition-Notification-To: ").append(readReceiptTo).append("\r\n");
		}
		MimePart body;
		if (htmlText.length() > 0)
		{
			HtmlDocument html = new HtmlDocument();
			html.setHtml(htmlText);
			MimeProcessor alternative = new MimeProcessor();
			alternative.setMessageHeaders("Content-Type: multipart/alternative");
			alternative.addPart(textPart("text/plain", html.getText(), charset));
			alternative.addPart(textPart("text/html", htmlText, charset));
			alternative.encode();
			body = new MimePart();
			body.setContentType("multipart/alternative");
			body.setBoundary(alternative.getBoundary());
			body.setData(alternative.getMessage());
		}
		else
		{
			body = textPart("text/plain", messageText, charset);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (attachments.isEmpty())
		{
			headers.append("MIME-Version: 1.0\r\n").append(MimeProcessor.partHeaders(body)).append("\r\n");
			write(out, utf8(headers.toString()));
			write(out, MimeProcessor.encodePartData(body));
		}
		else
		{
			MimeProcessor mixed = new MimeProcessor();
			mixed.addPart(body);
			for (int i = 0; i < attachments.size(); i++)
			{
				mixed.addPart((MimePart)attachments.get(i));
			}
			mixed.encode();
			headers.append(mixed.getMessageHeaders()).append("\r\n\r\n");
			write(out, utf8(headers.toString()));
			write(out, mixed.getMessage());
		}
		return out.toByteArray();
	}

	private static MimePart textPart(String type, String text, String charset)
	{
		MimePart part = new MimePart();
		part.setContentType(type);
		part.setCharset(charset);
		try
		{
			part.setData(text.getBytes(charset));
		}
		catch (IOException e)
		{
			throw new ConnectionException(e);
		}
		return part;
	}

	private void command(String line, int expected)
	{
		writeLine(line);
		expect(reply(), expected);
	}

	// Reads a reply, all its lines; returns the code, keeps the text.
	private int reply()
	{
		StringBuffer text = new StringBuffer();
		String line;
		do
		{
			line = readLine();
			trace(1, line);
			if (line.length() < 3)
			{
				throw new ConnectionException(ERR_PROTOCOL, "Invalid SMTP reply: " + line);
			}
			text.append(line.length() > 4 ? line.substring(4) : "").append("\r\n");
		}
		while (line.length() > 3 && line.charAt(3) == '-');
		lastReply = text.toString();
		try
		{
			return Integer.parseInt(line.substring(0, 3));
		}
		catch (NumberFormatException e)
		{
			throw new ConnectionException(ERR_PROTOCOL, "Invalid SMTP reply: " + line);
		}
	}

	private void expect(int code, int expected)
	{
		if (code != expected)
		{
			throw error(code);
		}
	}

	private ConnectionException error(int code)
	{
		return new ConnectionException(ERR_PROTOCOL, code + " " + lastReply.trim());
	}

	private boolean hasExtension(String name)
	{
		String[] lines = extensions.split("\r\n");
		for (int i = 0; i < lines.length; i++)
		{
			if (lines[i].equals(name) || lines[i].startsWith(name + " ") || lines[i].startsWith(name + "="))
			{
				return true;
			}
		}
		return false;
	}

	// The bare addresses of a list separated by commas or semicolons, with names and quotes left out.
	private static Vector addresses(String list)
	{
		Vector result = new Vector();
		StringBuffer item = new StringBuffer();
		boolean quoted = false;
		for (int i = 0; i <= list.length(); i++)
		{
			char c = (i < list.length()) ? list.charAt(i) : ',';
			if (c == '"')
			{
				quoted = !quoted;
			}
			if (!quoted && (c == ',' || c == ';'))
			{
				String a = address(item.toString());
				if (a.length() > 0)
				{
					result.add(a);
				}
				item.setLength(0);
			}
			else
			{
				item.append(c);
			}
		}
		return result;
	}

	private static String address(String value)
	{
		int open = value.lastIndexOf('<');
		int close = value.lastIndexOf('>');
		if (open >= 0 && close > open)
		{
			return value.substring(open + 1, close).trim();
		}
		return value.trim();
	}

	private static byte[] utf8(String text)
	{
		try
		{
			return text.getBytes("UTF-8");
		}
		catch (IOException e)
		{
			throw new ConnectionException(e);
		}
	}

	private static void write(ByteArrayOutputStream out, byte[] data)
	{
		out.write(data, 0, data.length);
	}

	// Ends an open mail transaction; a failure here is left to the next command.
	private void reset()
	{
		try
		{
			command("RSET", 250);
		}
		catch (ConnectionException e)
		{
		}
	}

	private static boolean hasLineBreak(String s)
	{
		return s.indexOf('\r') >= 0 || s.indexOf('\n') >= 0;
	}

	private static String nz(String s)
	{
		return (s == null) ? "" : s;
	}
}
