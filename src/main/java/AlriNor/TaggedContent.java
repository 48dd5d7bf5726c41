package AlriNor;

/**
 * An explicitly tagged element: the tag wraps one inner element, which is kept after decoding.
 */
class TaggedContent extends BaseCodec
{
	BerDecoder inner = null;

	TaggedContent(int tag)
	{
		this.tag = tag;
	}

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		AsnWriter buf = new AsnWriter();
		inner.writeTo(buf);
		out.writeElement(buf.toByteArray(), tag);
	}

	boolean present = true;

	public void setPresent(boolean present)
	{
		this.present = present;
	}

	public boolean isPresent()
	{
		return present;
	}

	public int decodeWith(byte[] data, int offset, BerDecoder inner)
	{
		// a decode resumed with more data goes on with the element it began
		if (this.inner == null)
			this.inner = inner;
		return decodeAt(data, offset);
	}

	public int decodeInto(byte[] data, int offset, BerDecoder inner)
	{
		this.inner = inner;
		return decodeAt(data, offset);
	}

	@Override
	protected int readContent(byte[] data, int offset)
	{
		offset = inner.decodeFrom(data, offset);
		if (!inner.complete)
			return offset;
		return skipEoc(data, offset);
	}
}
