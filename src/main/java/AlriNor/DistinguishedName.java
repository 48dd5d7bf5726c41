package AlriNor;

/**
 * A distinguished name (SEQUENCE of RDNs), kept as its content.
 */
class DistinguishedName extends AsnComponent
{
	public DistinguishedName()
	{
		tag = 48;
	}
}
