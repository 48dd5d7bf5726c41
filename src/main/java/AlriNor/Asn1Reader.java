package AlriNor;

/**
 * Reads DER elements (tag, length, content) one after another from a byte array.
 */
class Asn1Reader
{
	private byte[] data;
	private int pos = 0;
	private int tag = 0;

	Asn1Reader(byte[] data)
	{
		this.data = data;
	}

	public int getTag()
	{
		return tag;
	}

	public boolean hasMore()
	{
		return pos < data.length;
	}

	/** Reads the header of the next element and returns its content length. */
	private int readHeader()
	{
		if (pos + 2 > data.length)
			throw new AsnException(447, "No more data.");
		tag = data[pos++] & 0xFF;
		int len = data[pos++] & 0xFF;
		if ((len & 0x80) != 0)
		{
			int n = len & 0x7F;
			if (n == 0 || n > 4 || pos + n > data.length)
				throw new AsnException(446, "Error decoding.");
			len = 0;
			for (int i = 0; i < n; i++)
				len = (len << 8) | (data[pos++] & 0xFF);
		}
		if (len < 0 || pos + len > data.length)
			throw new AsnException(446, "Error decoding.");
		return len;
	}

	/** Reads the next element and returns its content. */
	public byte[] readContent()
	{
		int len = readHeader();
		byte[] content = ByteUtil.subArray(data, pos, len);
		pos += len;
		return content;
	}

	public byte[] readValue()
	{
		return readContent();
	}

	public byte[] readBytes()
	{
		return readContent();
	}

	public void skipValue()
	{
		readContent();
	}

	public void skipTag()
	{
		readContent();
	}

	/** Reads the header of a SEQUENCE and moves into its content. */
	public void readSequence()
	{
		readHeader();
		if (tag != 0x30)
			throw new AsnException(222, "ASN type mismatch. Expected: 48 Found: " + tag);
	}

	public void enterSequence()
	{
		readSequence();
	}

	public byte[] readVersion()
	{
		byte[] content = readContent();
		if (tag != 2)
			throw new AsnException(222, "ASN type mismatch. Expected: 2 Found: " + tag);
		return content;
	}

	public byte[] readObjectIdentifier()
	{
		byte[] content = readContent();
		if (tag != 6)
			throw new AsnException(222, "ASN type mismatch. Expected: 6 Found: " + tag);
		return content;
	}

	public void readNull()
	{
		readContent();
		if (tag != 5)
			throw new AsnException(222, "ASN type mismatch. Expected: 5 Found: " + tag);
	}
}
