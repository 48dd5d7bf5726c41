package AlriNor;

/**
 * Reads SSH wire-format values (uint32, length-prefixed string) from a byte array.
 */
class SshReader
{
	private byte[] data;
	private int pos = 0;

	SshReader(byte[] data)
	{
		this.data = data;
	}

	public int readInt()
	{
		if (pos + 4 > data.length)
			throw new CryptoException(447, "No more data.");
		int value = ((data[pos] & 0xFF) << 24) | ((data[pos + 1] & 0xFF) << 16) | ((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF);
		pos += 4;
		return value;
	}

	public byte[] readBytes()
	{
		return read(readInt());
	}

	/** An ssh.com integer: a 32 bit count of bits, then the bytes. */
	public byte[] readBits()
	{
		return read((readInt() + 7) / 8);
	}

	private byte[] read(int len)
	{
		if (len < 0 || pos + len > data.length)
			throw new CryptoException(447, "No more data.");
		byte[] value = ByteUtil.subArray(data, pos, len);
		pos += len;
		return value;
	}

	public String readString()
	{
		return ByteUtil.toText(readBytes());
	}
}
