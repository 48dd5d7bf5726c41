package AlriNor;

/**
 * Tells zlib-compressed data from plain DER.
 */
class CompressionUtil
{
	/** A zlib header: deflate method, and the two bytes a multiple of 31. */
	static boolean isCompressed(byte[] data, int offset, int length)
	{
		if (length < 2)
			return false;
		int cmf = data[offset] & 0xff;
		int flg = data[offset + 1] & 0xff;
		return (cmf & 0x0f) == 8 && (cmf >> 4) <= 7 && ((cmf << 8) | flg) % 31 == 0;
	}
}
