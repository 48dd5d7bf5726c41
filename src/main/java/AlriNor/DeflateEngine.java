package AlriNor;

import java.io.IOException;

/**
 * Deflates the bytes written to it and writes the compressed data to a sink.
 */
class DeflateEngine {

	// the deflater takes its input in parts no larger than this
	private static int CHUNK = 16384;

	private LzHashDeflater deflater = new LzHashDeflater();
	private ListenerOutputStream sink;
	private byte[] buffer = new byte[4096];

	DeflateEngine(ListenerOutputStream sink) {
		this.sink = sink;
	}

	void write(byte[] bytes, int offset, int length) throws IOException {
		while (length > 0) {
			int count = Math.min(length, CHUNK);
			deflater.setInput(bytes, offset, count);
			drain();
			offset += count;
			length -= count;
		}
	}

	void finish() throws IOException {
		deflater.finish();
		drain();
	}

	private void drain() throws IOException {
		while (true) {
			int count = deflater.deflate(buffer, 0, buffer.length);
			if (count > 0)
				sink.writeBytes(buffer, 0, count);
			else if (deflater.needsInput())
				return;
		}
	}
}
