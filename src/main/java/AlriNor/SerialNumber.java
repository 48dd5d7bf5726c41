package AlriNor;

/**
 * A certificate serial number INTEGER, kept as its content.
 */
class SerialNumber extends AsnComponent
{
	public SerialNumber()
	{
		tag = 2;
	}
}
