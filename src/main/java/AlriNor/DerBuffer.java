package AlriNor;

/**
 * A DER buffer: written elements collect in an AsnWriter, read elements are taken one after another from a byte range.
 */
class DerBuffer
{
	AsnWriter out = new AsnWriter();
	byte[] data;
	int pos;
	int end;
	int tag;

	public DerBuffer()
	{
	}

	public DerBuffer(byte[] data)
	{
		this.data = data;
		this.end = data.length;
	}

	public void wrap(int tag)
	{
		this.tag = tag;
		out.wrapWithTag(tag);
	}

	public byte[] getData()
	{
		return out.toByteArray();
	}

	public int getOffset()
	{
		return 0;
	}

	public int getLength()
	{
		return out.toByteArray().length;
	}

	public int getLimit()
	{
		return tag;
	}

	public void append(byte[] data, int offset, int length, int limit)
	{
		out.write(ByteUtil.subArray(data, offset, length));
	}

	public int getTag()
	{
		return tag;
	}

	public boolean atEnd()
	{
		return pos >= end;
	}

	public int peekTag()
	{
		return atEnd() ? -1 : data[pos] & 0xFF;
	}

	/** Reads the next element and returns a buffer over its content. */
	public DerBuffer readElement() throws ConnectionException
	{
		if (pos + 2 > end)
			throw new ConnectionException(447, "No more data.");
		DerBuffer element = new DerBuffer();
		element.data = data;
		element.tag = data[pos++] & 0xFF;
		int len = data[pos++] & 0xFF;
		if ((len & 0x80) != 0)
		{
			int n = len & 0x7F;
			if (n == 0 || n > 4 || pos + n > end)
				throw new ConnectionException(446, "Error decoding.");
			len = 0;
			for (int i = 0; i < n; i++)
				len = (len << 8) | (data[pos++] & 0xFF);
		}
		if (len < 0 || pos + len > end)
			throw new ConnectionException(446, "Error decoding.");
		element.pos = pos;
		element.end = pos + len;
		pos += len;
		return element;
	}

	public void checkEnd() throws ConnectionException
	{
		if (!atEnd())
			throw new ConnectionException(446, "Unexpected data at the end of the element.");
	}

	public void write(byte[] data, int offset, int length, int limit)
	{
		append(data, offset, length, limit);
	}

	public int getFlags()
	{
		return tag;
	}

	public DerBuffer subStream() throws ConnectionException
	{
		return readElement();
	}

	public void skipRest()
	{
		pos = end;
	}

	public void setTag(int tag)
	{
		wrap(tag);
	}

	public byte[] getBuffer()
	{
		return getData();
	}

	public void append(int tag, byte[] data, int offset, int length)
	{
		append(data, offset, length, tag);
	}

	public DerBuffer readChild() throws ConnectionException
	{
		return readElement();
	}

	public DerBuffer openSequence() throws ConnectionException
	{
		return readElement();
	}

	public void finish() throws ConnectionException
	{
		checkEnd();
	}

	public void closeSequence() throws ConnectionException
	{
		checkEnd();
	}

	public int tagByte()
	{
		return peekTag();
	}

	/** Reads the content of the next element. */
	public byte[] readBytes() throws ConnectionException
	{
		DerBuffer element = readElement();
		return ByteUtil.subArray(data, element.pos, element.end - element.pos);
	}

	public String readString() throws ConnectionException
	{
		return ByteUtil.toText(readBytes());
	}

	/** Reads the next element whole (tag, length and content). */
	public byte[] readEncoded() throws ConnectionException
	{
		int start = pos;
		readElement();
		return ByteUtil.subArray(data, start, pos - start);
	}

	/** Reads an OBJECT IDENTIFIER and returns it dotted. */
	public String readOid() throws ConnectionException
	{
		ObjectIdentifier oid = new ObjectIdentifier();
		oid.decodeAll(readEncoded());
		return oid.oid;
	}

	public void close() throws ConnectionException
	{
		checkEnd();
	}

	public void addElement(int tag, byte[] data, int offset, int length)
	{
		append(data, offset, length, tag);
	}

	public void writeEncoded(byte[] data, int start, int end, int tag)
	{
		append(data, start, end - start, tag);
	}

	public int getStart()
	{
		return 0;
	}

	public int getEnd()
	{
		return getLength();
	}

	public int getTagValue()
	{
		return tag;
	}

	public DerBuffer getSubStream() throws ConnectionException
	{
		return readElement();
	}

	public boolean isEnd()
	{
		return atEnd();
	}

	public void endChild() throws ConnectionException
	{
		checkEnd();
	}
}
