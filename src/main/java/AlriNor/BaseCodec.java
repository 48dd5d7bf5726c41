package AlriNor;

/**
 * The BerDecoder element under the names the BaseCodec family calls.
 */
class BaseCodec extends BerDecoder
{
	boolean decoded = false;
	boolean found = false;
	byte[] valueBytes = new byte[0];
	int valueLength = 0;
	int contentLength = 0;
	boolean open = false;

	public void writeTo(DerOutputBuffer out) throws ClientException
	{
		encodeTo(out);
	}

	@Override
	public void writeTo(AsnWriter out) throws CryptoException2
	{
		DerOutputBuffer buf = new DerOutputBuffer();
		writeTo(buf);
		out.write(buf.toByteArray());
	}

	public void encodeTo(DerOutputBuffer out) throws ClientException
	{
		encode(out);
	}

	public void encode(DerOutputBuffer out) throws ClientException
	{
		out.writeElement(content, tag);
	}

	public int decodeAt(byte[] data, int offset)
	{
		offset = decodeFrom(data, offset);
		decoded = found = complete;
		return offset;
	}

	public int decode(byte[] data, int offset)
	{
		return decodeAt(data, offset);
	}

	public int parse(byte[] data, int offset)
	{
		return decodeAt(data, offset);
	}

	/** A value that is not required is read whatever its tag; finish then keeps the tag read. */
	public void setRequired(boolean required)
	{
		setCheckTag(required);
	}

	public void finish()
	{
		resetTag();
	}

	@Override
	protected int decodeContent(byte[] data, int offset)
	{
		return readContent(data, offset);
	}

	protected int readContent(byte[] data, int offset)
	{
		return process(data, offset);
	}

	protected int process(byte[] data, int offset)
	{
		return super.decodeContent(data, offset);
	}

	@Override
	public int decodeHeader(byte[] data, int offset)
	{
		offset = super.decodeHeader(data, offset);
		contentLength = length;
		return offset;
	}

	public int byteAt(byte[] data, int offset)
	{
		return unsignedByte(data, offset);
	}

	/** Whether an optional part is there (to be read or written). */
	public void setOpen(boolean open)
	{
		this.open = open;
	}

	public boolean isOpen()
	{
		return open;
	}

	public int skipEoc(byte[] data, int offset)
	{
		return skipEndOfContents(data, offset);
	}

	public int readEnd(byte[] data, int offset)
	{
		return skipEndOfContents(data, offset);
	}

	public int readBody(byte[] data, int offset)
	{
		return skipEndOfContents(data, offset);
	}

	public int decodeTail(byte[] data, int offset)
	{
		return skipEndOfContents(data, offset);
	}

	@Override
	protected void onComplete()
	{
		valueBytes = content;
		valueLength = length;
		decodeValue();
	}

	protected void decodeValue()
	{
	}
}
