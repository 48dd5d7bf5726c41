package AlriNor;

/**
 * An X.509 Certificate SEQUENCE, kept as its content.
 */
class AsnCertificate extends AsnNode
{
	public AsnCertificate()
	{
		tag = 0x30;
	}
}
