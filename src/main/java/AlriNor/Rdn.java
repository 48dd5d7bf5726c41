package AlriNor;

/**
 * One AttributeTypeAndValue SEQUENCE of an RDN, kept as its content.
 */
class Rdn extends AsnComponent
{
	public Rdn()
	{
		tag = 48;
	}
}
