package AlriNor;

/**
 * content [0] EXPLICIT ANY OPTIONAL of a ContentInfo.
 */
class ExplicitContent extends CmsValue
{
	CmsValue value = null;
	boolean present = true;

	public void setPresent(boolean present)
	{
		this.present = present;
	}

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		DerOutputBuffer buf = new DerOutputBuffer();
		value.encode(buf);
		buf.wrapWithTag(0xA0);
		out.write(buf.toByteArray());
	}
}
