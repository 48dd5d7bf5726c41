package AlriNor;

/**
 * An X.509 certificate read from its DER encoding.
 */
class CertificateHolder
{
	public SignedCertificate certificate = null;

	public void decode(byte[] data)
	{
		certificate = new SignedCertificate(data);
	}

	public byte[] toDer()
	{
		return certificate.encoded;
	}
}
