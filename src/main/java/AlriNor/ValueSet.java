package AlriNor;

import java.util.Vector;

/**
 * A SET OF written elements; an implicitly tagged one may be left out.
 */
class ValueSet extends CmsValue
{
	Vector items = new Vector();
	boolean present = true;

	ValueSet(int tag)
	{
		this.tag = tag;
	}

	public void add(CmsValue item)
	{
		items.add(item);
	}

	public void setPresent(boolean present)
	{
		this.present = present;
	}

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		DerOutputBuffer buf = new DerOutputBuffer();
		for (int i = 0; i < items.size(); i++)
			((CmsValue)items.get(i)).encode(buf);
		buf.wrapWithTag(tag);
		out.write(buf.toByteArray());
	}
}
