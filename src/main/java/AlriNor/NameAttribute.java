package AlriNor;

/**
 * AttributeTypeAndValue ::= SEQUENCE { type OBJECT IDENTIFIER, value ANY }
 */
class NameAttribute
{
	public DerNode type;
	public DerNode value;

	public NameAttribute(DerNode attribute)
	{
		type = attribute.get(0);
		value = attribute.get(1);
	}
}
