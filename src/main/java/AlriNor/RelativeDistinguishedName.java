package AlriNor;

/**
 * AttributeTypeAndValue ::= SEQUENCE { type OBJECT IDENTIFIER, value ANY }, an item of RdnSequence.
 */
class RelativeDistinguishedName extends Asn1Element
{
	ObjectIdentifier2 type = new ObjectIdentifier2();
	BaseCodec value = new BaseCodec();

	RelativeDistinguishedName()
	{
		tag = 0x30;
		value.setCheckTag(false);
	}

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		DerOutputBuffer tmp = new DerOutputBuffer();
		type.writeTo(tmp);
		value.encode(tmp);
		tmp.wrap(tag);
		out.write(tmp.toByteArray());
	}

	@Override
	protected void decodeValue()
	{
		value.decodeAt(valueBytes, type.decodeAt(valueBytes, 0));
		if (!value.decoded)
			throw new ClientException(446, "Error decoding.");
		value.resetTag();
	}
}
