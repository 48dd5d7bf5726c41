package AlriNor;

/**
 * An OCTET STRING (a digest or signature value).
 */
class BodyField extends BaseCodec
{
	byte[] data = new byte[0];

	BodyField()
	{
		tag = 4;
	}

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		out.writeElement(data, tag);
	}

	@Override
	protected void decodeValue()
	{
		data = valueBytes;
	}
}
