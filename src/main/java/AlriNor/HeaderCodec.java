package AlriNor;

/**
 * An element of any type (the AlgorithmIdentifier of ChainedCodec and AsnSequence).
 */
class HeaderCodec extends RequestCore
{
	public void encode(DerOutputBuffer out) throws AsnException
	{
		encodeTo(out);
	}

	public int parse(byte[] data, int offset)
	{
		return decodeAt(data, offset);
	}
}
