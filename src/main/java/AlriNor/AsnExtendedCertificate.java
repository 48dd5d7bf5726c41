package AlriNor;

/**
 * A PKCS#6 ExtendedCertificate ([0] IMPLICIT), kept as its content.
 */
class AsnExtendedCertificate extends AsnNode
{
	public AsnExtendedCertificate()
	{
		tag = 0xA0;
	}
}
