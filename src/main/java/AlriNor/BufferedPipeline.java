package AlriNor;

import java.io.IOException;

/**
 * Writes go into the transfer buffer; the blocks it hands back are forwarded to the output target.
 */
class BufferedPipeline
{
	private OutputStreamSink target;
	private TransferBuffer buffer;

	BufferedPipeline(OutputStreamSink target, TransferBuffer buffer)
	{
		this.target = target;
		this.buffer = buffer;
	}

	void write(byte[] data, int offset, int length) throws IOException
	{
		buffer.put(data, offset, length);
	}

	void forward(byte[] data, int length) throws IOException
	{
		target.write(data, 0, length);
	}

	void flush() throws IOException
	{
		buffer.drain();
		target.flush();
	}
}
