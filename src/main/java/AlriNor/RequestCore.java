package AlriNor;

/**
 * A BerDecoder2 element of any type (a version INTEGER in its callers) with the flags its callers read.
 */
class RequestCore extends ChunkCodec
{
	boolean decoded = false;
	boolean found = false;
	boolean headerDone = false;
	int tagNumber = 0;

	@Override
	public int decodeAt(byte[] data, int offset)
	{
		offset = super.decodeAt(data, offset);
		decoded = found = complete;
		headerDone = lengthKnown || complete;
		tagNumber = tag;
		return offset;
	}
}
