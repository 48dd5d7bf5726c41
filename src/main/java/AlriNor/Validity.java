package AlriNor;

/**
 * A Validity SEQUENCE (notBefore, notAfter), kept as its content.
 */
class Validity extends AsnComponent
{
	public Validity()
	{
		tag = 48;
	}
}
