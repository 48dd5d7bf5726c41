package AlriNor;

/**
 * A BerDecoder2 element of any type; it keeps the tag it read.
 */
class ChunkCodec extends BerDecoder2
{
	ChunkCodec()
	{
		setCheckTagEnabled(false);
	}

	public void writeTo(DerOutput out) throws AsnException
	{
		encodeTo(out);
	}

	public int decode(byte[] data, int offset)
	{
		return decodeAt(data, offset);
	}

	@Override
	public int decodeAt(byte[] data, int offset)
	{
		offset = super.decodeAt(data, offset);
		if (complete)
			resetTag();
		return offset;
	}
}
