package AlriNor;

/**
 * Certificate ::= SEQUENCE { tbsCertificate, signatureAlgorithm, signatureValue BIT STRING }
 */
class SignedCertificate
{
	public TbsCertificate tbs;
	public AlgorithmId signatureAlgorithm;
	public DerNode signature;
	public byte[] encoded;

	public SignedCertificate(byte[] data)
	{
		try
		{
			DerNode cert = new DerNode(data);
			cert.parse();
			encoded = cert.encoded;
			tbs = new TbsCertificate(cert.get(0));
			signatureAlgorithm = new AlgorithmId(cert.get(1));
			signature = cert.get(2);
		}
		catch (CryptoException e)
		{
			throw new CryptoException(e, 280, "Invalid certificate: " + CryptoException.describe(e));
		}
	}
}
