package AlriNor;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that inflates the DEFLATE data read from its source; subclasses read the header
 * and check the trailer once the data has ended.
 */
public abstract class InflaterStreamBase extends InputStream {

	protected InputStream source;
	protected Inflater inflater;
	protected long totalIn = 0;
	private byte[] buffer;
	private boolean ended = false;

	public InflaterStreamBase(InputStream source, Inflater inflater, int bufferSize) {
		this.source = source;
		this.inflater = inflater;
		this.buffer = new byte[bufferSize];
	}

	// called once, after the last inflated byte has been read
	protected abstract void verifyChecksum() throws IOException;

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		if (read(b, 0, 1) == -1)
			return -1;
		return b[0] & 0xFF;
	}

	@Override
	public int read(byte[] b, int offset, int length) throws IOException {
		if (ended)
			return -1;

		while (true) {
			int count = inflater.inflate(b, offset, length);
			if (count > 0)
				return count;

			if (inflater.finished()) {
				ended = true;
				verifyChecksum();
				return -1;
			}

			if (inflater.needsInput()) {
				int read = source.read(buffer, 0, buffer.length);
				if (read == -1)
					inflater.throwEndedEarly();
				inflater.setInput(buffer, 0, read);
				totalIn += read;
			}
		}
	}

	// the bytes after the DEFLATE data: what the inflater read ahead, then the source
	protected byte[] readTrailer(int count) throws IOException {
		byte[] trailer = new byte[count];
		byte[] ahead = inflater.takeOutput(count);
		System.arraycopy(ahead, 0, trailer, 0, ahead.length);
		for (int i = ahead.length; i < count; i++) {
			int b = source.read();
			if (b == -1)
				inflater.throwEndedEarly();
			trailer[i] = (byte) b;
			totalIn++;
		}
		return trailer;
	}
}
