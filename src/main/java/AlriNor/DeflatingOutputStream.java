package AlriNor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that deflates what is written to it, between a header and a trailer
 * written by the subclass.
 */
abstract class DeflatingOutputStream extends OutputStream {

	ListenerOutputStream sink;
	DeflateEngine deflater;
	boolean finished;
	private boolean started = false;

	protected abstract void writeHeader() throws IOException;

	protected abstract void writeTrailer() throws IOException;

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] bytes, int offset, int length) throws IOException {
		if (finished)
			throw new IOException("The stream was already finished.");
		start();
		deflater.write(bytes, offset, length);
	}

	private void start() throws IOException {
		if (!started) {
			started = true;
			writeHeader();
		}
	}

	// little-endian
	protected void writeInt(int value) throws IOException {
		for (int i = 0; i < 4; i++) {
			sink.writeByte(value >> (8 * i));
		}
	}

	public void finish() throws IOException {
		if (finished)
			return;
		start();
		deflater.finish();
		writeTrailer();
		finished = true;
	}

	@Override
	public void close() throws IOException {
		finish();
		sink.close();
	}
}
