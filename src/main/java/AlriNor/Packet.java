package AlriNor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An OpenPGP packet (RFC 4880, section 4): its tag and body. A packet is read from bytes
 * (old or new format header, partial body lengths joined) and parsed on first use, or written
 * from its fields; the body of a data packet may also come from a stream.
 */
public abstract class Packet
{
	/**
	 * The description built by toString.
	 */
	protected TextBuffer2 text = new TextBuffer2();

	protected TextBuffer2 description = text;

	private int tag;

	private boolean newFormat = true;

	private boolean modified;

	private TextBuffer2 body = new TextBuffer2();

	private int position;

	private boolean parsed = true;

	private InputStream input;

	private long inputLength;

	protected OutputStream output;

	public int getTag()
	{
		return tag;
	}

	protected void setTag(int tag)
	{
		this.tag = tag;
	}

	/**
	 * Whether the packet is written with a new format header (an old one has a tag below 16).
	 */
	public void setNewFormat(boolean newFormat)
	{
		this.newFormat = newFormat;
	}

	protected void markModified()
	{
		modified = true;
	}

	protected boolean isModified()
	{
		return modified;
	}

	/**
	 * Reads the packet at offset and returns the offset after it.
	 */
	public int readFrom(byte[] bytes, int offset) throws CryptoException
	{
		int first = bytes[offset++] & 0xFF;
		if ((first & 0x80) == 0)
			throw new CryptoException(108, "Not an OpenPGP packet.");
		body.clear();
		newFormat = (first & 0x40) != 0;
		if (!newFormat)
		{
			tag = (first >> 2) & 0x0F;
			int type = first & 3;
			int length = bytes.length - offset;
			if (type != 3)
			{
				length = 0;
				for (int i = 0; i < 1 << type; i++)
					length = (length << 8) | (bytes[offset++] & 0xFF);
			}
			body.append(ByteUtil.copyRange(bytes, offset, length));
			offset += length;
		}
		else
		{
			tag = first & 0x3F;
			boolean partial = true;
			while (partial)
			{
				int o = bytes[offset++] & 0xFF;
				int length;
				partial = o >= 224 && o < 255;
				if (o < 192)
					length = o;
				else if (o < 224)
					length = ((o - 192) << 8) + (bytes[offset++] & 0xFF) + 192;
				else if (o == 255)
				{
					length = ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16) | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
					offset += 4;
				}
				else
					length = 1 << (o & 0x1F);
				body.append(ByteUtil.copyRange(bytes, offset, length));
				offset += length;
			}
		}
		parsed = false;
		modified = false;
		input = null;
		return offset;
	}

	/**
	 * Takes the body of count bytes, parsed on first use; the tag stays.
	 */
	public void load(byte[] data, int count) throws CryptoException
	{
		body.setBytes(data, count);
		parsed = false;
		modified = false;
		input = null;
	}

	/**
	 * The body as the packet writes it.
	 */
	protected byte[] getData() throws CryptoException
	{
		return getBodyBytes();
	}

	protected int getLength() throws CryptoException
	{
		return getBodyBytes().length;
	}

	protected int getDataLength() throws CryptoException
	{
		return getLength();
	}

	/**
	 * Streams the body of the given length: the first getHeaderLength() bytes are parsed,
	 * the rest is read by the subclass.
	 */
	public void setInput(InputStream input, long length) throws CryptoException
	{
		this.input = input;
		inputLength = length;
		byte[] header = new byte[getHeaderLength()];
		body.setBytes(header, readInput(header, header.length));
		parsed = false;
	}

	/**
	 * The number of body bytes parsed before a streamed body.
	 */
	public int getHeaderLength()
	{
		return 0;
	}

	/**
	 * The packet: its header (new format unless set otherwise) and body.
	 */
	public byte[] getBytes() throws CryptoException
	{
		byte[] content = getBodyBytes();
		int length = content.length;
		TextBuffer2 packet = new TextBuffer2();
		if (!newFormat)
		{
			int type = length < 256 ? 0 : length < 65536 ? 1 : 2;
			writeNumber(packet, 0x80 | (tag << 2) | type, 1);
			writeNumber(packet, length, 1 << type);
		}
		else
		{
			writeNumber(packet, 0xC0 | tag, 1);
			if (length < 192)
				writeNumber(packet, length, 1);
			else if (length < 8384)
				writeNumber(packet, length - 192 + 0xC000, 2);
			else
			{
				writeNumber(packet, 255, 1);
				writeNumber(packet, length, 4);
			}
		}
		packet.append(content);
		return packet.getBytes();
	}

	/**
	 * The body as encodeBody writes it.
	 */
	protected byte[] getBodyBytes() throws CryptoException
	{
		ensureParsed();
		TextBuffer2 content = new TextBuffer2();
		encodeBody(content);
		return content.getBytes();
	}

	protected int computeBodyLength() throws CryptoException
	{
		return getBodyBytes().length;
	}

	protected TextBuffer2 getBody()
	{
		return body;
	}

	protected void ensureParsed() throws CryptoException
	{
		if (!parsed)
		{
			parsed = true;
			position = 0;
			parseBody();
		}
	}

	/**
	 * Reads a big-endian number of count bytes from the body.
	 */
	protected int readNumber(int count) throws CryptoException
	{
		if (position + count > body.length())
			throw new CryptoException(108, "The packet is too short.");
		int value = 0;
		for (int i = 0; i < count; i++)
			value = (value << 8) | body.byteAt(position++);
		return value;
	}

	/**
	 * Reads a time in seconds since 1970.
	 */
	protected long readTime() throws CryptoException
	{
		return readNumber(4) & 0xFFFFFFFFL;
	}

	/**
	 * Reads a multiprecision integer: its bit count, then its bytes.
	 */
	protected void readMpi(TextBuffer2 out) throws CryptoException
	{
		readBody(out, (readNumber(2) + 7) / 8);
	}

	/**
	 * Appends count bytes of the body, or all that is left for -1.
	 */
	protected void readBody(TextBuffer2 out, int count) throws CryptoException
	{
		if (count < 0)
			count = body.length() - position;
		if (position + count > body.length())
			throw new CryptoException(108, "The packet is too short.");
		out.append(ByteUtil.copyRange(body.getBytes(), position, count));
		position += count;
	}

	protected void writeNumber(TextBuffer2 out, int value, int count)
	{
		for (int i = count - 1; i >= 0; i--)
			out.append((byte) (value >> (8 * i)));
	}

	protected void writeTime(TextBuffer2 out, long time)
	{
		writeNumber(out, (int) time, 4);
	}

	/**
	 * Writes the first count bytes as a multiprecision integer, without leading zeros.
	 */
	protected void writeMpi(TextBuffer2 out, byte[] value, int count)
	{
		int start = 0;
		while (start < count && value[start] == 0)
			start++;
		int bits = 0;
		if (start < count)
			bits = (count - start - 1) * 8 + 32 - Integer.numberOfLeadingZeros(value[start] & 0xFF);
		writeNumber(out, bits, 2);
		out.append(ByteUtil.copyRange(value, start, count - start));
	}

	protected boolean isInputStreaming()
	{
		return input != null;
	}

	protected boolean isOutputStreaming()
	{
		return output != null;
	}

	protected boolean hasMoreInput()
	{
		return input != null && inputLength > 0;
	}

	/**
	 * The number of streamed body bytes not read yet.
	 */
	protected long getStreamLength()
	{
		return input == null ? 0 : inputLength;
	}

	/**
	 * Reads up to count bytes of the streamed body and returns how many were read.
	 */
	protected int readInput(byte[] buffer, int count) throws CryptoException
	{
		int done = 0;
		try
		{
			while (input != null && done < count && inputLength > 0)
			{
				int read = input.read(buffer, done, (int) Math.min(count - done, inputLength));
				if (read <= 0)
					throw new CryptoException(108, "The packet is too short.");
				done += read;
				inputLength -= read;
			}
		}
		catch (IOException e)
		{
			throw new CryptoException(e, 108, CryptoException.describe(e));
		}
		return done;
	}

	protected void writeOutput(byte[] bytes, int count) throws CryptoException
	{
		write(output, bytes, 0, count);
	}

	protected static void write(OutputStream out, byte[] bytes, int offset, int count) throws CryptoException
	{
		try
		{
			out.write(bytes, offset, count);
		}
		catch (IOException e)
		{
			throw new CryptoException(e, 123, CryptoException.describe(e));
		}
	}

	protected abstract void parseBody() throws CryptoException;

	protected abstract void encodeBody(TextBuffer2 packet) throws CryptoException;

	@Override
	public String toString()
	{
		text.clear();
		text.append("Tag: ");
		text.append(tag);
		return text.asString();
	}
}
