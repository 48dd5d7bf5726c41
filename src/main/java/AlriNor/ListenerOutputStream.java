package AlriNor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to a stream and hands every written part to a listener too.
 */
class ListenerOutputStream {

	private OutputStream out;
	private ByteSink listener;

	ListenerOutputStream(OutputStream out, ByteSink listener) {
		this.out = out;
		this.listener = listener;
	}

	void writeBytes(byte[] bytes, int offset, int length) throws IOException {
		out.write(bytes, offset, length);
		if (listener != null)
			listener.write(bytes, offset, length);
	}

	void writeByte(int b) throws IOException {
		writeBytes(new byte[] { (byte) b }, 0, 1);
	}

	void close() throws IOException {
		out.close();
	}
}
