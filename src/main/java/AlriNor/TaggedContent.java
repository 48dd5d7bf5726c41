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
