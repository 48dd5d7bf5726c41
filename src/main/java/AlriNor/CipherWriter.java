package AlriNor;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Deflates the bytes written to it into a sink; numbers and single bytes around the
 * compressed data are written as they are, numbers big-endian.
 */
class CipherWriter
{
	private static int CHUNK = 16384;

	private LzHashDeflater deflater = new LzHashDeflater();

	private DataSink sink;

	private byte[] buffer = new byte[4096];

	CipherWriter(DataSink sink)
	{
		this.sink = sink;
	}

	void write(byte[] bytes, int offset, int length) throws IOException
	{
		while (length > 0)
		{
			int count = Math.min(length, CHUNK);
			deflater.setInput(bytes, offset, count);
			drain();
			offset += count;
			length -= count;
		}
	}

	/**
	 * Writes the block of what was given so far.
	 */
	void flush() throws IOException
	{
		deflater.state = 3;
		drain();
	}

	void finish() throws IOException
	{
		deflater.finish();
		drain();
	}

	void writeValue(int b)
	{
		try
		{
			sink.writeByte(b);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	void writeShort(int value) throws IOException
	{
		writeNumber(value, 2);
	}

	void writeInt(int value) throws IOException
	{
		writeNumber(value, 4);
	}

	void writeLong(long value) throws IOException
	{
		writeNumber(value, 8);
	}

	private void writeNumber(long value, int count) throws IOException
	{
		for (int i = count - 1; i >= 0; i--)
			sink.writeByte((int) (value >> (8 * i)));
	}

	private void drain() throws IOException
	{
		while (true)
		{
			int count = deflater.deflate(buffer, 0, buffer.length);
			if (count > 0)
				sink.write(buffer, 0, count);
			else if (deflater.needsInput() && deflater.state != 3)
				return;
		}
	}
}
