package AlriNor;

/**
 * Holds byte array and offset.
 */
class ByteHolder
{
	byte[] data;
	/**
	 * Starts at 0, the first byte of data.
	 */
	int offset = 0;
}
