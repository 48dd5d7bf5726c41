package AlriNor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream whose data goes through a pipeline to its output target. The pipeline's
 * buffer hands each full block back through write2; flush hands on what is left.
 */
abstract class ProcessingOutputStream extends OutputStream
{
	protected OutputStreamSink outputTarget;

	protected BufferedPipeline pipeline;

	protected boolean active;

	protected abstract void flushInner() throws IOException;

	protected abstract void closeInner() throws IOException;

	public abstract void write2(byte[] data, int offset, int length);

	@Override
	public void write(int b) throws IOException
	{
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void flush() throws IOException
	{
		if (!active)
			return;
		pipeline.flush();
		flushInner();
	}

	@Override
	public void close() throws IOException
	{
		if (!active)
			return;
		flush();
		closeInner();
		outputTarget.close();
		active = false;
	}
}
