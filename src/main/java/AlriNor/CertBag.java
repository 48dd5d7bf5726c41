package AlriNor;

/**
 * A PKCS#12 certBag value (SEQUENCE of certId and [0] certValue), kept as its content.
 */
class CertBag extends AsnComponent
{
	public CertBag()
	{
		tag = 48;
	}
}
