package AlriNor;

/**
 * An explicitly tagged value whose type the caller chooses when decoding.
 */
class EncryptedContentData extends AsnElement
{
	AsnElement value;

	public EncryptedContentData(int tag)
	{
		this.tag = tag;
	}

	public void encode(DerBuffer buffer) throws ConnectionException
	{
		DerBuffer content = new DerBuffer();
		if (value != null)
			value.encode(content);
		content.wrap(tag);
		buffer.append(content.getData(), content.getOffset(), content.getLength(), content.getLimit());
	}

	public void decode(DerBuffer buffer) throws ConnectionException
	{
		decode(buffer, new AsnComponent());
	}

	public void decode(DerBuffer buffer, AsnElement value) throws ConnectionException
	{
		DerBuffer content = buffer.readElement();
		checkTag(content);
		value.decode(content);
		content.checkEnd();
		this.value = value;
	}
}
