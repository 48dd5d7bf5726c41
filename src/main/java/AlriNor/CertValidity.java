package AlriNor;

/**
 * Validity ::= SEQUENCE { notBefore Time, notAfter Time }
 */
class CertValidity
{
	public DerNode notBefore;
	public DerNode notAfter;

	public CertValidity(DerNode validity)
	{
		notBefore = validity.get(0);
		notAfter = validity.get(1);
	}
}
