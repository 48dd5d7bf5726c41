package AlriNor;

/**
 * The DER output buffer under the names the BaseCodec family calls.
 */
class DerOutputBuffer extends DerOutput
{
	public void writeOid(String oid, int tag)
	{
		write(oid, tag);
	}

	public void closeSequence()
	{
		wrapWithTag(0x30);
	}
}
