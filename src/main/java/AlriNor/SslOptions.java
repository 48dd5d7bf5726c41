package AlriNor;

/**
 * The TLS choices a socket owner makes.
 */
public interface SslOptions
{
	public boolean includeCertificateChain();
}
