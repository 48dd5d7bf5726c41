package AlriNor;

/**
 * Receives the certificates a certificate store action finds.
 */
interface CertificateListener
{
	void certificateFound(byte[] encoded, String subject, String issuer, String serialNumber, boolean hasKey);

	void certificateFound(byte[] encoded, String subject, String issuer, String serialNumber, int keyStatus, int usage);
}
