package AlriNor;

/**
 * An ASN.1 element of any type; it keeps the tag it read.
 */
class BerElement extends BerDecoder
{
	BerElement()
	{
		setCheckTag(false);
	}

	@Override
	protected void onComplete()
	{
		resetTag();
	}
}
