package AlriNor;

import java.util.Vector;

/**
 * RelativeDistinguishedName ::= SET OF AttributeTypeAndValue, as NameAttribute.
 */
class RdnSequence3
{
	public Vector attributes = new Vector();

	public RdnSequence3(DerNode set)
	{
		for (int i = 0; i < set.count(); i++)
			attributes.add(new NameAttribute(set.get(i)));
	}
}
