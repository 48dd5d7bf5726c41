package AlriNor;

class ArrayUtil
{
	static void copy(byte[] src, int srcOffset, byte[] dst, int dstOffset, int count)
	{
		System.arraycopy(src, srcOffset, dst, dstOffset, count);
	}
}
