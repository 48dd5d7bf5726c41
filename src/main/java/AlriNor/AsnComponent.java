package AlriNor;

/**
 * An element of any type kept as its content; a tag set before decoding is checked, one set before encoding is written.
 */
class AsnComponent extends AsnElement
{
	byte[] content = new byte[0];

	public void encode(DerBuffer buffer) throws ConnectionException
	{
		DerBuffer element = new DerBuffer();
		element.append(content, 0, content.length, 0);
		element.wrap(tag);
		buffer.append(element.getData(), element.getOffset(), element.getLength(), element.getLimit());
	}

	public void decode(DerBuffer buffer) throws ConnectionException
	{
		DerBuffer element = buffer.readElement();
		if (tag != 0)
			checkTag(element);
		tag = element.getTag();
		content = ByteUtil.subArray(element.data, element.pos, element.end - element.pos);
	}
}
