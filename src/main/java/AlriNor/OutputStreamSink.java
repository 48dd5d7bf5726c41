package AlriNor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to a stream and hands every written part to a listener too. With the sync flag set,
 * the stream is flushed after each write.
 */
class OutputStreamSink implements DataSink
{
	private OutputStream out;

	private ByteSink listener;

	private boolean sync;

	OutputStreamSink(OutputStream out, ByteSink listener)
	{
		this.out = out;
		this.listener = listener;
	}

	public void setSyncFlag(boolean sync)
	{
		this.sync = sync;
	}

	public void write(byte[] buffer, int offset, int count) throws IOException
	{
		out.write(buffer, offset, count);
		if (listener != null)
			listener.write(buffer, offset, count);
		if (sync)
			out.flush();
	}

	public void writeByte(int b) throws IOException
	{
		write(new byte[] { (byte) b }, 0, 1);
	}

	public void flush() throws IOException
	{
		out.flush();
	}

	public void finish() throws IOException
	{
		flush();
	}

	public void close() throws IOException
	{
		out.close();
	}
}
