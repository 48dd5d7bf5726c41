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
	protected void decodeValue()
	{
		serialNumber.decodeFrom(valueBytes, issuer.decodeFrom(valueBytes, 0));
	}
}
