/*
 * Adapts a bit source to a byte-oriented InputStream: each read() pulls eight bits, first telling
 * the progress callback when the source's buffer is empty.
 */
package AlriNor;

import java.io.IOException;
import java.io.InputStream;

class BitInputStream2 extends InputStream {
	private BitSource bitSrc;
	private ProgressCallback progressCallback;

	public BitInputStream2(BitSource source, ProgressCallback callback) {
		this.bitSrc = null;
		this.progressCallback = null;
		this.bitSrc = source;
		this.progressCallback = callback;
	}

	@Override
	public int read() throws IOException {
		if (this.bitSrc.isBufferEmpty()) {
			this.progressCallback.onBufferRefill();
		}
		int data = this.bitSrc.readBits(8);
		return data;
	}
}
