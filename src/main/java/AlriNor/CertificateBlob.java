package AlriNor;

/**
 * A certificate as the PEM text bytes the server presented.
 */
public class CertificateBlob
{
	public byte[] encoded;

	public CertificateBlob(byte[] encoded)
	{
		this.encoded = encoded;
	}
}
