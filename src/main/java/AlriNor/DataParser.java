package AlriNor;

/**
 * The content of id-data: an OCTET STRING, whole or in chunks; its octets are kept and handed to the key provider.
 */
class DataParser extends ContentParser
{
	DataParser(KeyProvider keyProvider)
	{
		super(keyProvider);
		tag = 0x04;
	}

	@Override
	protected void onComplete()
	{
		if ((readTag & 0x20) != 0)
		{
			ByteAccumulator octets = new ByteAccumulator();
			int offset = 0;
			while (offset < content.length)
			{
				BerElement chunk = new BerElement();
				offset = chunk.decodeFrom(content, offset);
				octets.append(chunk.content);
			}
			content = octets.toByteArray();
		}
		if (keyProvider != null)
			keyProvider.processInput(content, 0, content.length);
	}
}
