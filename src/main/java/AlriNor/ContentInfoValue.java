package AlriNor;

/**
 * ContentInfo ::= SEQUENCE { contentType OBJECT IDENTIFIER, content [0] EXPLICIT ANY OPTIONAL }, written.
 */
class ContentInfoValue extends CmsValue
{
	ObjectId contentType = new ObjectId();
	ExplicitContent content = new ExplicitContent();

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		DerOutputBuffer buf = new DerOutputBuffer();
		contentType.encode(buf);
		if (content.present)
			content.encode(buf);
		buf.closeSequence();
		out.write(buf.toByteArray());
	}
}
