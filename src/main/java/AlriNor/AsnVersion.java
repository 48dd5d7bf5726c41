package AlriNor;

/**
 * The version INTEGER of a structure, kept as its content.
 */
class AsnVersion extends AsnComponent
{
	public AsnVersion()
	{
		tag = 2;
	}
}
