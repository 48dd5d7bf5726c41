package AlriNor;

/**
 * The certificate version INTEGER: 0 for v1, 1 for v2, 2 for v3.
 */
class CertVersion extends BerDecoder
{
	public int number = 0;

	CertVersion()
	{
		tag = 2;
	}

	@Override
	protected void onComplete()
	{
		number = new java.math.BigInteger(content).intValue();
	}
}
