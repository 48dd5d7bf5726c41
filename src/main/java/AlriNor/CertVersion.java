package AlriNor;

/**
 * The certificate version: 0 for v1, 1 for v2, 2 for v3.
 */
class CertVersion
{
	public int number = 0;
}
