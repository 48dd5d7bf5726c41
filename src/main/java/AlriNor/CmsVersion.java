package AlriNor;

/**
 * The version INTEGER of a CMS structure.
 */
class CmsVersion extends CmsValue
{
	int value = 0;

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		out.writeElement(java.math.BigInteger.valueOf(value).toByteArray(), 2);
	}
}
