package AlriNor;

/**
 * The DER output buffer under the names PublicKeyInfo calls.
 */
class BerOutputStream extends AsnWriter
{
	public void wrap(int tag)
	{
		wrapWithTag(tag);
	}
}
