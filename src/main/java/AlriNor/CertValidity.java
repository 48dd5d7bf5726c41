package AlriNor;

/**
 * Validity ::= SEQUENCE { notBefore Time, notAfter Time }
 */
class CertValidity extends BaseCodec
{
	TextAttribute notBefore = new TextAttribute();
	TextAttribute notAfter = new TextAttribute();

	CertValidity()
	{
		tag = 0x30;
	}

	@Override
	protected void decodeValue()
	{
		notAfter.decodeFrom(valueBytes, notBefore.decodeFrom(valueBytes, 0));
	}
}
