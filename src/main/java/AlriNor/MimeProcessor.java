package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Builds a multipart MIME body from parts (encode) and splits one into its parts (decode), with the
 * header helpers the mail clients share: encoded words, parameters, charsets.
 */
public class MimeProcessor extends MailSessionBase
{
	private static final Random random = new Random();

	private Vector parts = new Vector();
	private String boundary = "";
	private String parseBoundary = "";
	private String messageHeaders = "";
	private byte[] message = EMPTY_BYTES;
	private boolean includeHeaders = false;
	private String defaultCharset = "";

	public MimeProcessor()
	{
		super(new Object());
	}

	protected String handleConfig(ConfigEntry cfg) throws ConnectionException
	{
		if (cfg.isNamed("GUIAvailable"))
		{
			if (cfg.isQuery())
			{
				return "false";
			}
		}
		else if (cfg.isNamed("IncludeHeaders"))
		{
			if (cfg.isQuery())
			{
				return "" + includeHeaders;
			}
			includeHeaders = cfg.getBooleanValue();
		}
		else if (cfg.isNamed("CharSet"))
		{
			if (cfg.isQuery())
			{
				return defaultCharset;
			}
			defaultCharset = cfg.getValue();
		}
		else
		{
			return super.handleConfig(cfg);
		}
		return "";
	}

	/** Headers of the message; a Content-Type among them gives the multipart type. */
	public void setMessageHeaders(String headers)
	{
		messageHeaders = (headers == null) ? "" : headers;
	}

	public String getMessageHeaders()
	{
		return messageHeaders;
	}

	public void setBoundary(String boundary)
	{
		this.boundary = (boundary == null) ? "" : boundary;
	}

	public String getBoundary()
	{
		return boundary;
	}

	/** The boundary decode splits at when the message does not say it. */
	public void setParseBoundary(String boundary)
	{
		parseBoundary = (boundary == null) ? "" : boundary;
	}

	public void setMessage(byte[] message)
	{
		this.message = (message == null) ? EMPTY_BYTES : message;
	}

	public byte[] getMessage()
	{
		return message;
	}

	public void addPart()
	{
		parts.add(new MimePart());
	}

	void addPart(MimePart part)
	{
		parts.add(part);
	}

	public int getPartCount()
	{
		return parts.size();
	}

	private MimePart part(int index)
	{
		return (MimePart)parts.get(index);
	}

	public void setPartName(int index, String value)
	{
		part(index).setName(value);
	}

	public String getPartName(int index)
	{
		return part(index).getName();
	}

	public void setPartData(int index, byte[] value)
	{
		part(index).setData(value);
	}

	public byte[] getPartData(int index)
	{
		return part(index).getData();
	}

	public void setPartCharset(int index, String value)
	{
		part(index).setCharset(value);
	}

	public String getPartCharset(int index)
	{
		return part(index).getCharset();
	}

	public void setPartContentType(int index, String value)
	{
		part(index).setContentType(value);
	}

	public String getPartContentType(int index)
	{
		return part(index).getContentType();
	}

	public void setPartContentSubtype(int index, String value)
	{
		part(index).setContentSubtype(value);
	}

	public String getPartContentSubtype(int index)
	{
		return part(index).getContentSubtype();
	}

	public void setPartBoundary(int index, String value)
	{
		part(index).setBoundary(value);
	}

	public String getPartBoundary(int index)
	{
		return part(index).getBoundary();
	}

	public void setPartDescription(int index, String value)
	{
		part(index).setDescription(value);
	}

	public String getPartDescription(int index)
	{
		return part(index).getDescription();
	}

	public void setPartId(int index, String value)
	{
		part(index).setId(value);
	}

	public String getPartId(int index)
	{
		return part(index).getId();
	}

	public void setPartEncoding(int index, String value)
	{
		part(index).setEncoding(value);
	}

	public String getPartEncoding(int index)
	{
		return part(index).getEncoding();
	}

	public void setPartFilename(int index, String value)
	{
		part(index).setFilename(value);
	}

	public String getPartFilename(int index)
	{
		return part(index).getFilename();
	}

	// ********** Encoding **********

	/**
	 * Builds the multipart body of the parts. The message headers become MIME-Version, the headers
	 * given, and the Content-Type with the boundary; the message is the body, after the headers when
	 * IncludeHeaders is on.
	 */
	public void encode()
	{
		if (boundary.length() == 0)
		{
			boundary = "----=_Part_" + System.currentTimeMillis() + "_" + Math.abs(random.nextLong());
		}
		String type = "multipart/mixed";
		StringBuffer headers = new StringBuffer("MIME-Version: 1.0\r\n");
		String[] lines = unfold(messageHeaders);
		for (int i = 0; i < lines.length; i++)
		{
			String name = headerName(lines[i]);
			if (name.equalsIgnoreCase("Content-Type"))
			{
				type = (String)parseParameters(lines[i].substring(lines[i].indexOf(':') + 1)).get("");
			}
			else if (name.length() > 0 && !name.equalsIgnoreCase("MIME-Version") && !name.equalsIgnoreCase("Content-Transfer-Encoding"))
			{
				headers.append(lines[i]).append("\r\n");
			}
		}
		headers.append("Content-Type: ").append(type).append(";\r\n\tboundary=\"").append(boundary).append("\"");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (includeHeaders)
		{
			write(out, headers.toString() + "\r\n\r\n");
		}
		for (int i = 0; i < parts.size(); i++)
		{
			MimePart p = part(i);
			write(out, "--" + boundary + "\r\n" + partHeaders(p) + "\r\n");
			write(out, encodePartData(p));
			write(out, "\r\n");
		}
		write(out, "--" + boundary + "--\r\n");
		messageHeaders = headers.toString();
		message = out.toByteArray();
	}

	/**
	 * The header block of a part, each line ending in CRLF. A part without a type is an attachment
	 * (application/octet-stream) when it has a file name, otherwise text/plain; without an encoding,
	 * base64 for attachments, 7bit for short-lined ASCII text, quoted-printable for other text.
	 */
	static String partHeaders(MimePart p)
	{
		String type = p.getContentType();
		if (type.length() == 0)
		{
			type = (p.getFilename().length() > 0) ? "application/octet-stream" : "text/plain";
		}
		if (type.indexOf('/') < 0 && p.getContentSubtype().length() > 0)
		{
			type = type + "/" + p.getContentSubtype();
		}
		StringBuffer h = new StringBuffer("Content-Type: " + type);
		if (p.getCharset().length() > 0)
		{
			h.append("; charset=\"").append(p.getCharset()).append("\"");
		}
		if (p.getName().length() > 0)
		{
			h.append(";\r\n\tname=\"").append(encodeHeaderText(p.getName())).append("\"");
		}
		if (type.toLowerCase().startsWith("multipart/") && p.getBoundary().length() > 0)
		{
			h.append(";\r\n\tboundary=\"").append(p.getBoundary()).append("\"");
		}
		h.append("\r\n");
		String encoding = partEncoding(p);
		if (!encoding.equals("binary"))
		{
			h.append("Content-Transfer-Encoding: ").append(encoding).append("\r\n");
		}
		if (p.getDescription().length() > 0)
		{
			h.append("Content-Description: ").append(encodeHeaderText(p.getDescription())).append("\r\n");
		}
		if (p.getId().length() > 0)
		{
			h.append("Content-ID: <").append(p.getId()).append(">\r\n");
		}
		String disposition = p.getContentDisposition();
		if (disposition.length() == 0 && p.getFilename().length() > 0)
		{
			disposition = "attachment";
		}
		if (disposition.length() > 0)
		{
			h.append("Content-Disposition: ").append(disposition);
			if (p.getFilename().length() > 0)
			{
				h.append(";\r\n\tfilename=\"").append(encodeHeaderText(p.getFilename())).append("\"");
			}
			h.append("\r\n");
		}
		return h.toString();
	}

	static byte[] encodePartData(MimePart p)
	{
		byte[] data = p.getData();
		if (data == null)
		{
			data = EMPTY_BYTES;
		}
		String encoding = partEncoding(p);
		if (encoding.equals("base64"))
		{
			return Base64.getMimeEncoder().encode(data);
		}
		if (encoding.equals("quoted-printable"))
		{
			return Transcoder.encodeQuotedPrintable(data, true);
		}
		return data;
	}

	private static String partEncoding(MimePart p)
	{
		String encoding = p.getEncoding();
		if (encoding.length() > 0)
		{
			return encoding;
		}
		String type = p.getContentType().toLowerCase();
		if (type.startsWith("multipart/"))
		{
			return "binary";
		}
		if (p.getFilename().length() > 0 || (type.length() > 0 && !type.startsWith("text/")))
		{
			return "base64";
		}
		byte[] data = p.getData();
		int column = 0;
		for (int i = 0; data != null && i < data.length; i++)
		{
			if (data[i] < 0 || data[i] == 0 || column > 76)
			{
				return "quoted-printable";
			}
			column = (data[i] == '\n') ? 0 : column + 1;
		}
		return "7bit";
	}

	// ********** Decoding **********

	/**
	 * Splits the message into its parts, at the boundary its Content-Type names, else the parse
	 * boundary, else the first delimiter line; each part's content is decoded from its transfer encoding.
	 */
	public void decode()
	{
		parts.clear();
		String text = latin1(message);
		int bodyStart = 0;
		String b = "";
		if (!text.startsWith("--"))
		{
			int end = headerEnd(text, 0);
			if (end >= 0)
			{
				messageHeaders = text.substring(0, end).trim();
				b = nz((String)parseParameters(headerValue(messageHeaders, "Content-Type")).get("boundary"));
				bodyStart = end;
			}
		}
		if (b.length() == 0)
		{
			b = parseBoundary;
		}
		if (b.length() == 0)
		{
			int start = text.startsWith("--") ? 0 : text.indexOf("\n--", bodyStart);
			if (start < 0)
			{
				throw new ConnectionException(ERR_ILLEGAL_ARGUMENT, "No MIME boundary found in the message.");
			}
			start = text.indexOf("--", start) + 2;
			int eol = text.indexOf('\n', start);
			b = text.substring(start, eol < 0 ? text.length() : eol).trim();
		}
		boundary = b;
		String delimiter = "--" + b;
		int pos = text.startsWith(delimiter, bodyStart) ? bodyStart : text.indexOf("\n" + delimiter, bodyStart);
		while (pos >= 0)
		{
			pos = text.indexOf(delimiter, pos) + delimiter.length();
			if (text.startsWith("--", pos))
			{
				break;
			}
			int start = text.indexOf('\n', pos);
			if (start < 0)
			{
				break;
			}
			start++;
			int next = text.indexOf("\n" + delimiter, start - 1);
			int end = (next < 0) ? text.length() : next;
			if (end > start && text.charAt(end - 1) == '\r')
			{
				end--;
			}
			parts.add(readPart(end > start ? text.substring(start, end) : ""));
			pos = next;
		}
	}

	private MimePart readPart(String text)
	{
		MimePart p = new MimePart();
		int end = text.startsWith("\r\n") ? 2 : text.startsWith("\n") ? 1 : headerEnd(text, 0);
		String headers = (end < 0) ? "" : text.substring(0, end);
		String body = (end < 0) ? text : text.substring(end);
		Hashtable type = parseParameters(headerValue(headers, "Content-Type"));
		String contentType = nz((String)type.get("")).toLowerCase();
		if (contentType.length() == 0)
		{
			contentType = "text/plain";
		}
		p.setContentType(contentType);
		p.setContentSubtype(contentType.indexOf('/') < 0 ? "" : contentType.substring(contentType.indexOf('/') + 1));
		p.setName(nz((String)type.get("name")));
		p.setBoundary(nz((String)type.get("boundary")));
		String charset = nz((String)type.get("charset"));
		if (charset.length() == 0 && contentType.startsWith("text/"))
		{
			charset = defaultCharset;
		}
		p.setCharset(charset);
		p.setFilename(nz((String)parseParameters(headerValue(headers, "Content-Disposition")).get("filename")));
		p.setDescription(decodeHeaderText(headerValue(headers, "Content-Description")));
		String id = headerValue(headers, "Content-ID");
		if (id.startsWith("<") && id.endsWith(">"))
		{
			id = id.substring(1, id.length() - 1);
		}
		p.setId(id);
		String encoding = headerValue(headers, "Content-Transfer-Encoding").toLowerCase();
		p.setEncoding(encoding);
		byte[] data = toLatin1Bytes(body);
		if (encoding.equals("base64"))
		{
			data = Base64.getMimeDecoder().decode(data);
		}
		else if (encoding.equals("quoted-printable"))
		{
			data = Transcoder.decodeQuotedPrintable(data);
		}
		p.setData(data);
		return p;
	}

	// The offset just after the blank line that ends the headers, or -1.
	private static int headerEnd(String text, int from)
	{
		int crlf = text.indexOf("\r\n\r\n", from);
		int lf = text.indexOf("\n\n", from);
		if (crlf >= 0 && (lf < 0 || crlf < lf))
		{
			return crlf + 4;
		}
		return (lf < 0) ? -1 : lf + 2;
	}

	// ********** Header helpers **********

	/** The unfolded value of the first header of that name in a header block, or "". */
	static String headerValue(String headers, String name)
	{
		String[] lines = unfold(headers);
		for (int i = 0; i < lines.length; i++)
		{
			if (headerName(lines[i]).equalsIgnoreCase(name))
			{
				return lines[i].substring(lines[i].indexOf(':') + 1).trim();
			}
		}
		return "";
	}

	private static String[] unfold(String headers)
	{
		return headers.replaceAll("\r?\n[ \t]+", " ").split("\r?\n");
	}

	private static String headerName(String line)
	{
		int colon = line.indexOf(':');
		return (colon <= 0) ? "" : line.substring(0, colon).trim();
	}

	/**
	 * The parameters of a header value such as type/subtype; a="b"; c=d, by lower-case name, with
	 * the value before them under "". RFC 2231 values (name*=charset''text) and encoded words are decoded.
	 */
	static Hashtable parseParameters(String value)
	{
		Hashtable result = new Hashtable();
		Vector items = new Vector();
		StringBuffer item = new StringBuffer();
		boolean quoted = false;
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (quoted && c == '\\' && i + 1 < value.length())
			{
				item.append(value.charAt(++i));
				continue;
			}
			if (c == '"')
			{
				quoted = !quoted;
				continue;
			}
			if (c == ';' && !quoted)
			{
				items.add(item.toString());
				item.setLength(0);
				continue;
			}
			item.append(c);
		}
		items.add(item.toString());
		result.put("", ((String)items.get(0)).trim());
		for (int i = 1; i < items.size(); i++)
		{
			String s = (String)items.get(i);
			int eq = s.indexOf('=');
			if (eq <= 0)
			{
				continue;
			}
			String name = s.substring(0, eq).trim().toLowerCase();
			String v = s.substring(eq + 1).trim();
			if (name.endsWith("*"))
			{
				result.put(name.substring(0, name.length() - 1), decodeExtendedValue(v));
			}
			else if (!result.containsKey(name))
			{
				result.put(name, decodeHeaderText(v));
			}
		}
		return result;
	}

	/** An RFC 2231 value: charset'language'percent-encoded text. */
	static String decodeExtendedValue(String value)
	{
		int first = value.indexOf('\'');
		int second = (first < 0) ? -1 : value.indexOf('\'', first + 1);
		if (second < 0)
		{
			return value;
		}
		String charset = value.substring(0, first);
		try
		{
			return URLDecoder.decode(value.substring(second + 1).replace("+", "%2B"), charset.length() == 0 ? "UTF-8" : charset);
		}
		catch (Exception e)
		{
			return value.substring(second + 1);
		}
	}

	/** Decodes the RFC 2047 encoded words (=?charset?B|Q?text?=) of a header value. */
	static String decodeHeaderText(String value)
	{
		if (value.indexOf("=?") < 0)
		{
			return value;
		}
		StringBuffer out = new StringBuffer();
		int pos = 0;
		boolean afterWord = false;
		while (pos < value.length())
		{
			int start = value.indexOf("=?", pos);
			int q1 = (start < 0) ? -1 : value.indexOf('?', start + 2);
			int q2 = (q1 < 0) ? -1 : value.indexOf('?', q1 + 1);
			int end = (q2 < 0) ? -1 : value.indexOf("?=", q2 + 1);
			if (end < 0)
			{
				out.append(value.substring(pos));
				break;
			}
			String between = value.substring(pos, start);
			if (!afterWord || between.trim().length() > 0)
			{
				out.append(between);
			}
			String charset = value.substring(start + 2, q1);
			if (charset.indexOf('*') >= 0)
			{
				charset = charset.substring(0, charset.indexOf('*'));
			}
			String mode = value.substring(q1 + 1, q2).toUpperCase();
			String encoded = value.substring(q2 + 1, end);
			try
			{
				byte[] data;
				if (mode.equals("B"))
				{
					data = Base64.getMimeDecoder().decode(encoded);
				}
				else
				{
					data = Transcoder.decodeQuotedPrintable(toLatin1Bytes(encoded.replace('_', ' ')));
				}
				out.append(new String(data, charset));
				afterWord = true;
			}
			catch (Exception e)
			{
				out.append(value.substring(start, end + 2));
				afterWord = false;
			}
			pos = end + 2;
		}
		return out.toString();
	}

	/** A header text as one UTF-8 B encoded word when it is not plain ASCII. */
	static String encodeHeaderText(String value)
	{
		for (int i = 0; i < value.length(); i++)
		{
			if (value.charAt(i) >= 127 || value.charAt(i) < ' ')
			{
				try
				{
					return "=?UTF-8?B?" + Base64.getEncoder().encodeToString(value.getBytes("UTF-8")) + "?=";
				}
				catch (IOException e)
				{
					throw new ConnectionException(e);
				}
			}
		}
		return value;
	}

	/** Bytes as text in the charset; UTF-8 that does not decode is taken byte for byte. */
	static String toText(byte[] data, String charset)
	{
		try
		{
			Charset cs = Charset.forName(charset);
			if (cs.name().equals("UTF-8"))
			{
				return cs.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString();
			}
			return new String(data, cs);
		}
		catch (Exception e)
		{
			return latin1(data);
		}
	}

	private static String latin1(byte[] data)
	{
		try
		{
			return new String(data, "ISO-8859-1");
		}
		catch (IOException e)
		{
			throw new ConnectionException(e);
		}
	}

	private static byte[] toLatin1Bytes(String text)
	{
		try
		{
			return text.getBytes("ISO-8859-1");
		}
		catch (IOException e)
		{
			throw new ConnectionException(e);
		}
	}

	private static void write(ByteArrayOutputStream out, String text)
	{
		try
		{
			out.write(text.getBytes("UTF-8"));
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

	private static String nz(String s)
	{
		return (s == null) ? "" : s;
	}
}
