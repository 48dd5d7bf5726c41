package AlriNor;

/**
 * OtherPrimeInfo ::= SEQUENCE { prime, exponent, coefficient INTEGER } (PKCS#1).
 */
class OtherPrimeInfo extends Asn1Element
{
	BaseCodec prime = new BaseCodec();
	BaseCodec exponent = new BaseCodec();
	BaseCodec coefficient = new BaseCodec();

	OtherPrimeInfo()
	{
		tag = 0x30;
		prime.setTag(2);
		exponent.setTag(2);
		coefficient.setTag(2);
	}

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		DerOutputBuffer tmp = new DerOutputBuffer();
		prime.encode(tmp);
		exponent.encode(tmp);
		coefficient.encode(tmp);
		tmp.wrap(tag);
		out.write(tmp.toByteArray());
	}

	@Override
	protected void decodeValue()
	{
		int offset = prime.decodeAt(valueBytes, 0);
		offset = exponent.decodeAt(valueBytes, offset);
		coefficient.decodeAt(valueBytes, offset);
		if (!coefficient.decoded)
			throw new ClientException(446, "Error decoding.");
	}
}
