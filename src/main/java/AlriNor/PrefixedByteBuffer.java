package AlriNor;

class PrefixedByteBuffer extends ByteBufferBase
{
	/**
	 * Reserves a 16-byte header of four ints. The data constructor skips it and getDataLength
	 * subtracts it.
	 */
	public PrefixedByteBuffer()
	{
		writeInt(0);
		writeInt(0);
		writeInt(0);
		writeInt(0);
	}

	public PrefixedByteBuffer(byte[] data)
	{
		super(data);

		//skip the header
		readInt();
		readInt();
		readInt();
		readInt();
	}

	@Override
	public int getDataLength()
	{
		// A limit of 20 leaves 4 data bytes.
		return limit - 4 * 4;
	}

	public boolean hasRemaining()
	{
		return position < limit;
	}

	/**
	* Writes a byte array prefixed by its length as a single byte.
	*/
	@Override
	public void writeLengthPrefixed(byte[] value)
	{
		// The length must fit in one byte, so anything over 255 bytes is rejected.
		if (value.length > 0xFF)
		{
			throw new IllegalArgumentException("Data too long for length prefix: " + value.length);
		}
		writeByte(value.length & 0xFF);
		write(value, 0, value.length);
	}

	/**
	* Reads a byte array prefixed by its length as a single byte.
	*/
	@Override
	public byte[] readLengthPrefixed()
	{
		return readBytes(readByte() & 0xFF);
	}

	/**
	* Writes the given value and the array length, followed by the array itself.
	*/
	public void writeEntry(int offset, byte[] value)
	{
		writeShort(offset);
		writeShort(value.length);
		write(value, 0, value.length);
	}

	//makes room for the given number of bytes and moves past them
	public void reserve(int length)
	{
		ensureCapacity(length);
		position += (length);
	}
}
