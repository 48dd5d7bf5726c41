package AlriNor;

/**
 * TBSCertificate ::= SEQUENCE { version [0] EXPLICIT, serialNumber, signature, issuer, validity,
 * subject, subjectPublicKeyInfo, issuerUniqueID [1], subjectUniqueID [2], extensions [3] EXPLICIT }
 */
class TbsCertificate
{
	public DerNode version = new DerNode();
	public DerNode serialNumber;
	public AlgorithmId signature;
	public X509Name issuer;
	public CertValidity validity;
	public X509Name subject;
	public SubjectKeyInfo publicKeyInfo;
	public DerNode extensions = new DerNode();
	public byte[] encoded;

	public TbsCertificate(DerNode tbs)
	{
		encoded = tbs.encoded;
		int i = 0;
		CertVersion v = new CertVersion();
		if (tbs.get(0).tag == 0xA0)
		{
			version = tbs.get(i++);
			v.number = version.getInt();
		}
		version.value = v;
		serialNumber = tbs.get(i++);
		signature = new AlgorithmId(tbs.get(i++));
		issuer = new X509Name(tbs.get(i++));
		validity = new CertValidity(tbs.get(i++));
		subject = new X509Name(tbs.get(i++));
		publicKeyInfo = new SubjectKeyInfo(tbs.get(i++));
		for (; i < tbs.count(); i++)
		{
			if (tbs.get(i).tag == 0xA3)
				extensions = tbs.get(i);
		}
	}
}
