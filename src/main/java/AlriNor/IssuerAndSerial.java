package AlriNor;

/**
 * IssuerAndSerialNumber ::= SEQUENCE { issuer Name, serialNumber INTEGER }.
 */
class IssuerAndSerial extends BaseCodec
{
	Name issuer = new Name();
	IntegerFieldWriter serialNumber = new IntegerFieldWriter();

	IssuerAndSerial()
	{
		tag = 0x30;
	}

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		DerOutputBuffer buf = new DerOutputBuffer();
		issuer.encode(buf);
		serialNumber.encode(buf);
		buf.closeSequence();
		out.write(buf.toByteArray());
	}

	@Override
	protected void decodeValue()
	{
		serialNumber.decodeFrom(valueBytes, issuer.decodeFrom(valueBytes, 0));
	}
}
