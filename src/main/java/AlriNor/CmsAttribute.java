package AlriNor;

import java.util.Vector;

/**
 * Attribute ::= SEQUENCE { attrType OBJECT IDENTIFIER, attrValues SET OF ANY }.
 */
class CmsAttribute extends CmsValue
{
	ObjectId type = new ObjectId();
	Vector values = new Vector();

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		DerOutputBuffer buf = new DerOutputBuffer();
		type.encode(buf);
		DerOutputBuffer set = new DerOutputBuffer();
		for (int i = 0; i < values.size(); i++)
			((BaseCodec)values.get(i)).encode(set);
		set.wrapWithTag(0x31);
		buf.write(set.toByteArray());
		buf.closeSequence();
		out.write(buf.toByteArray());
	}
}
