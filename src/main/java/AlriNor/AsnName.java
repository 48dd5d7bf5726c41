package AlriNor;

/**
 * A distinguished name (SEQUENCE of RDNs), kept as its content.
 */
class AsnName extends AsnComponent
{
	public AsnName()
	{
		tag = 48;
	}
}
