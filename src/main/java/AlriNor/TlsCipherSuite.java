package AlriNor;

/**
 * A TLS cipher suite; an export suite limits the RSA key exchange to 512 bits.
 */
class TlsCipherSuite
{
	boolean exportable = false;

	public boolean isExportable()
	{
		return exportable;
	}
}
