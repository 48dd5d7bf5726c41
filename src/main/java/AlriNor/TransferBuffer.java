package AlriNor;

/**
 * Collects written bytes into blocks of a fixed size and hands each full block to the
 * stream it is attached to.
 */
class TransferBuffer
{
	private byte[] buffer;
	private int count = 0;
	private ProcessingOutputStream owner;

	TransferBuffer(int size)
	{
		buffer = new byte[size];
	}

	void attach(ProcessingOutputStream owner)
	{
		this.owner = owner;
	}

	void put(byte[] data, int offset, int length)
	{
		while (length > 0)
		{
			int n = Math.min(buffer.length - count, length);
			System.arraycopy(data, offset, buffer, count, n);
			count += n;
			offset += n;
			length -= n;
			if (count == buffer.length)
				drain();
		}
	}

	/**
	 * Hands on what the buffer holds.
	 */
	void drain()
	{
		if (count == 0)
			return;
		owner.write2(buffer, 0, count);
		count = 0;
	}
}
