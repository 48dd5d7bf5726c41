package AlriNor;

/**
 * An OBJECT IDENTIFIER given dotted.
 */
class ObjectId extends CmsValue
{
	String value = "";

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		out.writeOid(value, 6);
	}
}
