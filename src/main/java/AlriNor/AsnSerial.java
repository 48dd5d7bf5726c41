package AlriNor;

/**
 * A serial number INTEGER, kept as its content.
 */
class AsnSerial extends AsnComponent
{
	public AsnSerial()
	{
		tag = 2;
	}
}
