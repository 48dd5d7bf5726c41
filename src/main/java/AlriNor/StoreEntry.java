package AlriNor;

/**
 * A certificate held by CertificateKeyStore, with its subject.
 */
class StoreEntry
{
	public CertificateHolder cert;
	public String subject = "";
	public String label = "";
	public boolean generated = false;
}
