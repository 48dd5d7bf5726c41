package AlriNor;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte array.
 */
class ByteAccumulator extends ByteArrayOutputStream
{
	public void append(byte[] data)
	{
		write(data, 0, data.length);
	}

	public void writeRange(byte[] data, int offset, int length)
	{
		write(data, offset, length);
	}

	public byte[] toArray()
	{
		return toByteArray();
	}

	public byte[] getRange(int offset, int length)
	{
		byte[] range = new byte[length];
		System.arraycopy(buf, offset, range, 0, length);
		return range;
	}
}
