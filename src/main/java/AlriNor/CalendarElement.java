package AlriNor;

/**
 * An ASN.1 element of any type; it keeps the tag it read.
 */
class CalendarElement extends BaseCodec
{
	CalendarElement()
	{
		setCheckTag(false);
	}

	@Override
	protected void decodeValue()
	{
		resetTag();
	}
}
