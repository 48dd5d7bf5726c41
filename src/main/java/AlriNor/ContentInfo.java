package AlriNor;

/**
 * ContentInfo ::= SEQUENCE { contentType OBJECT IDENTIFIER, content [0] EXPLICIT ANY OPTIONAL }.
 * Signed data is read into an EnvelopedContent, other content is kept whole.
 */
class ContentInfo extends BerDecoder2
{
	ObjectIdentifier contentType = new ObjectIdentifier();
	BerDecoder2 content = null;
	boolean decoded = false;

	ContentInfo()
	{
		expectedTag = 0x30;
	}

	ContentInfo(Source source)
	{
		this();
		contentType.oid = "1.2.840.113549.1.7.1";
		content = new ChunkCodec();
		content.expectedTag = 0x04;
		content.value = source.getData();
	}

	@Override
	public void encodeTo(DerOutput out) throws AsnException
	{
		DerOutput buffer = new DerOutput();
		contentType.writeTo(buffer);
		if (content != null)
		{
			DerOutput inner = new DerOutput();
			content.encodeTo(inner);
			inner.wrap(0xA0);
			buffer.write(inner.toByteArray());
		}
		buffer.wrap(expectedTag);
		out.write(buffer.toByteArray());
	}

	@Override
	public int decodeAt(byte[] data, int offset)
	{
		offset = super.decodeAt(data, offset);
		decoded = complete;
		return offset;
	}

	@Override
	protected void onComplete()
	{
		int offset = contentType.decodeFrom(value, 0);
		content = null;
		if (offset >= value.length)
			return;
		BerElement explicit = new BerElement();
		explicit.decodeFrom(value, offset);
		if (contentType.oid.equals("1.2.840.113549.1.7.2"))
			content = new EnvelopedContent();
		else
			content = new ChunkCodec();
		content.decode(explicit.content);
	}
}
