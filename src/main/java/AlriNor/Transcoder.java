package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes and decodes data in the formats Codec names: 0 uuencode, 1 base64, 2 quoted-printable,
 * 3 BinHex (not available), 4 xxencode, 5 yEnc, 6 7bit, 7 8bit, 8 binary, 9 hex, 10 HMAC (encode only).
 */
public class Transcoder extends MailSessionBase
{
	private static final String UU = "`!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_";
	private static final String XX = "+-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final String HEX = "0123456789abcdef";

	private int format = 1;
	private boolean textMode = false;
	private byte[] decodedData = EMPTY_BYTES;
	private byte[] encodedData = EMPTY_BYTES;
	private String hmacKey = "";
	private String hmacAlgorithm = "SHA1";

	public Transcoder()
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
		else if (cfg.isNamed("HMACKey"))
		{
			if (cfg.isQuery())
			{
				return hmacKey;
			}
			hmacKey = cfg.getValue();
		}
		else if (cfg.isNamed("HMACAlgorithm"))
		{
			if (cfg.isQuery())
			{
				return hmacAlgorithm;
			}
			hmacAlgorithm = cfg.getValue();
		}
		else
		{
			return super.handleConfig(cfg);
		}
		return "";
	}

	public void setFormat(int format)
	{
		this.format = format;
	}

	/** Text mode keeps line breaks as line breaks; on encoding, the text is first put in the charset. */
	public void setTextMode(boolean textMode)
	{
		this.textMode = textMode;
	}

	public void setDecodedData(byte[] data)
	{
		decodedData = (data == null) ? EMPTY_BYTES : data;
	}

	public byte[] getDecodedData()
	{
		return decodedData;
	}

	public void setEncodedData(byte[] data)
	{
		encodedData = (data == null) ? EMPTY_BYTES : data;
	}

	public byte[] getEncodedData()
	{
		return encodedData;
	}

	public void encode()
	{
		byte[] data = decodedData;
		try
		{
			if (textMode)
			{
				data = new String(data, "UTF-8").getBytes(getCharset());
			}
			switch (format)
			{
			case 0:
				encodedData = uuEncode(data, UU);
				break;
			case 1:
				encodedData = Base64.getMimeEncoder().encode(data);
				break;
			case 2:
				encodedData = encodeQuotedPrintable(data, textMode);
				break;
			case 4:
				encodedData = uuEncode(data, XX);
				break;
			case 5:
				encodedData = yEncode(data);
				break;
			case 6:
			case 7:
			case 8:
				encodedData = data;
				break;
			case 9:
				encodedData = ascii(hex(data));
				break;
			case 10:
				Mac mac = Mac.getInstance("Hmac" + hmacAlgorithm.replace("-", "").toUpperCase());
				mac.init(new SecretKeySpec(hmacKey.getBytes("UTF-8"), mac.getAlgorithm()));
				encodedData = ascii(hex(mac.doFinal(data)));
				break;
			default:
				throw new ConnectionException(ERR_UNSUPPORTED, "Encoding format " + format + " is not supported.");
			}
		}
		catch (ConnectionException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ConnectionException(ERR_ILLEGAL_ARGUMENT, "Cannot encode: " + CryptoException.describe(e));
		}
	}

	public void decode()
	{
		byte[] data = encodedData;
		try
		{
			switch (format)
			{
			case 0:
				decodedData = uuDecode(data, UU);
				break;
			case 1:
				decodedData = Base64.getMimeDecoder().decode(data);
				break;
			case 2:
				decodedData = decodeQuotedPrintable(data);
				break;
			case 4:
				decodedData = uuDecode(data, XX);
				break;
			case 5:
				decodedData = yDecode(data);
				break;
			case 6:
			case 7:
			case 8:
				decodedData = data;
				break;
			case 9:
				decodedData = unhex(new String(data, "ISO-8859-1"));
				break;
			default:
				throw new ConnectionException(ERR_UNSUPPORTED, "Decoding format " + format + " is not supported.");
			}
		}
		catch (ConnectionException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ConnectionException(ERR_ILLEGAL_ARGUMENT, "Cannot decode: " + CryptoException.describe(e));
		}
	}

	/**
	 * Quoted-printable with lines of at most 76 characters; in text mode line breaks stay CRLF line breaks.
	 */
	static byte[] encodeQuotedPrintable(byte[] data, boolean text)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int column = 0;
		for (int i = 0; i < data.length; i++)
		{
			int b = data[i] & 0xff;
			if (text && (b == '\r' || b == '\n'))
			{
				if (b == '\r' && i + 1 < data.length && data[i + 1] == '\n')
				{
					i++;
				}
				out.write('\r');
				out.write('\n');
				column = 0;
				continue;
			}
			boolean lineEnd = i + 1 == data.length || (text && (data[i + 1] == '\r' || data[i + 1] == '\n'));
			boolean plain = (b >= 33 && b <= 126 && b != '=') || ((b == ' ' || b == '\t') && !lineEnd);
			int width = plain ? 1 : 3;
			if (column + width > (lineEnd ? 76 : 75))
			{
				out.write('=');
				out.write('\r');
				out.write('\n');
				column = 0;
			}
			if (plain)
			{
				out.write(b);
			}
			else
			{
				out.write('=');
				out.write(Character.toUpperCase(HEX.charAt(b >> 4)));
				out.write(Character.toUpperCase(HEX.charAt(b & 15)));
			}
			column += width;
		}
		return out.toByteArray();
	}

	static byte[] decodeQuotedPrintable(byte[] data)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i++)
		{
			int b = data[i];
			if (b != '=')
			{
				out.write(b);
			}
			else if (i + 1 < data.length && data[i + 1] == '\n')
			{
				i++;
			}
			else if (i + 2 < data.length && data[i + 1] == '\r' && data[i + 2] == '\n')
			{
				i += 2;
			}
			else if (i + 2 < data.length && Character.digit(data[i + 1], 16) >= 0 && Character.digit(data[i + 2], 16) >= 0)
			{
				out.write(Character.digit(data[i + 1], 16) * 16 + Character.digit(data[i + 2], 16));
				i += 2;
			}
			else
			{
				out.write(b);
			}
		}
		return out.toByteArray();
	}

	// uuencode or xxencode lines of 45 bytes, each led by its length, and a last empty line.
	private static byte[] uuEncode(byte[] data, String alphabet)
	{
		StringBuffer out = new StringBuffer();
		int start = 0;
		while (true)
		{
			int length = Math.min(45, data.length - start);
			out.append(alphabet.charAt(length));
			for (int i = start; i < start + length; i += 3)
			{
				int n = ((data[i] & 0xff) << 16) | ((i + 1 < data.length ? data[i + 1] & 0xff : 0) << 8) | (i + 2 < data.length ? data[i + 2] & 0xff : 0);
				out.append(alphabet.charAt((n >> 18) & 63)).append(alphabet.charAt((n >> 12) & 63));
				out.append(alphabet.charAt((n >> 6) & 63)).append(alphabet.charAt(n & 63));
			}
			out.append("\r\n");
			if (length == 0)
			{
				break;
			}
			start += length;
		}
		return ascii(out.toString());
	}

	private static byte[] uuDecode(byte[] data, String alphabet) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String[] lines = new String(data, "ISO-8859-1").split("\r?\n");
		for (int l = 0; l < lines.length; l++)
		{
			String line = lines[l];
			if (line.length() == 0 || line.startsWith("begin ") || line.equals("end"))
			{
				continue;
			}
			int length = index(alphabet, line.charAt(0));
			int written = 0;
			for (int i = 1; written < length && i + 3 < line.length() + 3; i += 4)
			{
				int n = 0;
				for (int j = 0; j < 4; j++)
				{
					n = (n << 6) | (i + j < line.length() ? index(alphabet, line.charAt(i + j)) : 0);
				}
				for (int j = 2; j >= 0 && written < length; j--)
				{
					out.write((n >> (j * 8)) & 0xff);
					written++;
				}
			}
		}
		return out.toByteArray();
	}

	private static int index(String alphabet, char c)
	{
		int i = alphabet.indexOf(c);
		if (i < 0 && alphabet == UU && c == ' ')
		{
			return 0;
		}
		return Math.max(i, 0);
	}

	// yEnc: each byte plus 42, with NUL, LF, CR and = escaped; lines of 128 characters.
	private static byte[] yEncode(byte[] data)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int column = 0;
		for (int i = 0; i < data.length; i++)
		{
			int b = ((data[i] & 0xff) + 42) & 0xff;
			if (b == 0 || b == '\n' || b == '\r' || b == '=')
			{
				out.write('=');
				b = (b + 64) & 0xff;
				column++;
			}
			out.write(b);
			column++;
			if (column >= 128)
			{
				out.write('\r');
				out.write('\n');
				column = 0;
			}
		}
		return out.toByteArray();
	}

	private static byte[] yDecode(byte[] data)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean lineStart = true;
		for (int i = 0; i < data.length; i++)
		{
			int b = data[i] & 0xff;
			if (lineStart && b == '=' && i + 1 < data.length && data[i + 1] == 'y')
			{
				while (i < data.length && data[i] != '\n')
				{
					i++;
				}
				continue;
			}
			lineStart = (b == '\n');
			if (b == '\r' || b == '\n')
			{
				continue;
			}
			if (b == '=' && i + 1 < data.length)
			{
				b = ((data[++i] & 0xff) - 64) & 0xff;
			}
			out.write((b - 42) & 0xff);
		}
		return out.toByteArray();
	}

	private static String hex(byte[] data)
	{
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < data.length; i++)
		{
			out.append(HEX.charAt((data[i] >> 4) & 15)).append(HEX.charAt(data[i] & 15));
		}
		return out.toString();
	}

	private static byte[] unhex(String text)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int high = -1;
		for (int i = 0; i < text.length(); i++)
		{
			int digit = Character.digit(text.charAt(i), 16);
			if (digit < 0)
			{
				continue;
			}
			if (high < 0)
			{
				high = digit;
			}
			else
			{
				out.write(high * 16 + digit);
				high = -1;
			}
		}
		return out.toByteArray();
	}

	private static byte[] ascii(String text)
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
}
