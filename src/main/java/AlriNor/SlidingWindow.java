package AlriNor;

/**
 * A sliding input window for the decompressor algorithm.
 **/
public class SlidingWindow
{
	/**
	 * The size of this sliding window.
	 */
	private int windowSize = 0;

	/**
	 * The data mask.
	 */
	private int mask = 0;

	/**
	 * The internal buffer.
	 */
	private byte[] buffer = null;

	/**
	 * The amount of data in the buffer.
	 */
	private int filled = 0;

	/**
	 * The current position in the buffer.
	 */
	private int position = 0;

	/**
	 * Constructs a sliding window of the specified size.
	 * @param windowSize the window size.
	 */
	public SlidingWindow(int windowSize)
	{
		this.windowSize = windowSize;
		// The mask works as a modulo only when windowSize is a power of two: 4096 gives 0x0FFF.
		mask = windowSize - 1;
		buffer = new byte[windowSize];
	}

	/**
	 * Write a byte into the window.
	 * @param b the byte to write.
	 */
	public void writeByte(int b)
	{
      // filled counts bytes written but not yet read out; writing does not check it against the
      // window size.
      filled++;
      buffer[position++] = (byte)b;
      position &= mask;
	}

	/**
	 * Copy match data within the window.
	 */
	private void copyWithin(int offset, int length, int distance)
	{
		for (int i = 0; i < length; i++)
		{
			buffer[position++] = buffer[offset++];
			position &= mask;
			offset &= mask;
		}
	}

	/**
	 * Copy a match.
	 * @param length the length of the match.
	 * @param distance the distance in the window to the match.
	 */
	public void copyMatch(int length, int distance)
	{
		filled += length;
		// Subtraction binds tighter than &, so this is (position - distance) & mask: position 2,
		// distance 5, size 16 gives 13.
		int offset = position - distance & mask;

		// The fast paths run only when neither the source nor the target range reaches the end of
		// the buffer.
		int safe = windowSize - length;
		if (offset > safe || position >= safe)
		{
			copyWithin(offset, length, distance);
			return;
		}

		// Overlapping matches (length > distance) copy byte by byte so bytes just written are
		// repeated: distance 1, length 4 repeats one byte four times.
		if (length <= distance)
		{
			System.arraycopy(buffer, offset, buffer, position, length);
			position += length;
		}
		else
		{
			for (int i = 0; i < length; i++)
			{
				buffer[position++] = buffer[offset + i];
			}
		}
	}

	/**
	 * Fill this window with data from a stream.
	 * @param in the input stream to read from.
	 * @param max the maximum number of bytes to read.
	 */
	public int fillFrom(ByteSource in, int max)
		throws CryptoException
	{
		// Reads no more than the free space and no more than the input has available.
		if ((windowSize - filled) < max)
		{
			max = windowSize - filled;
		}

		if (in.available() < max)
		{
			max = in.available();
		}

		int read;
		int tailSpace = windowSize - position;
		// The read wraps to the buffer start only if the first read filled the whole tail.
		if (max > tailSpace)
		{
			read = in.read(buffer, position, tailSpace);
			if (read == tailSpace)
			{
				read += in.read(buffer, 0, max - tailSpace);
			}
		}
		else
		{
			read = in.read(buffer, position, max);
		}

		position = position + read & mask;
		filled += read;
		return read;
	}

	/**
	 * Get the amount of space remaining in this window.
	 */
	public int getRemaining()
	{
		return windowSize - filled;
	}

	/**
	 * Get the amount of space filled in this window.
	 */
	public int getFilled()
	{
		return filled;
	}

	/**
	 * Read from this window buffer into an array
	 */
	public int readTo(byte[] dst, int dstOffset, int length)
		throws CryptoException
	{
		int offset = position;
		if (length <= filled)
		{
			// Ends the range that starts at the oldest unread byte: position 10, filled 6, length
			// 4 gives offset 8 and copies bytes 4 to 7.
			offset = position - filled + length & mask;
		}
		else
		{
			// Asking for more than is filled returns only what is filled.
			length = filled;
		}

		int firstBlockLength = length;
		// A range that wraps is copied tail first: offset 2, length 5, size 16 copies bytes 13 to
		// 15, then bytes 0 to 1.
		int nextBlockLength = firstBlockLength - offset;
		if (nextBlockLength > 0)
		{
			//Buffer Start
			System.arraycopy(buffer, windowSize - nextBlockLength, dst, dstOffset, nextBlockLength);
			dstOffset += nextBlockLength;
			length = offset;
		}

		//The rest
		System.arraycopy(buffer, offset - length, dst, dstOffset, length);
		filled -= firstBlockLength;
		// Checked only after copying; the exception leaves filled negative.
		if (filled < 0)
		{
			throw new CryptoException(199, "window not filled");
		}

		return firstBlockLength;
	}
}
