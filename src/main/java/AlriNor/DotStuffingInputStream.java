package AlriNor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Doubles every dot that starts a line, meaning the first byte of the stream or a byte following
 * LF. For example, ".a\n.b" reads as "..a\n..b".
 */
class DotStuffingInputStream extends InputStream {
	private static final byte DOT = 0x2e;
	private static final byte LF = 0xa;
	InputStream source;
	private byte[] buffer = new byte[0];
	private int position = 0;
	private int count = 0;
	private boolean atLineStart = true;

	DotStuffingInputStream(InputStream source) {
		this.source = source;
	}

	public int read() throws IOException {
		byte[] b = new byte[1];
		return read(b, 0, 1) == -1 ? -1 : b[0] & 0xff;
	}

	public int read(byte[] b, int offset, int length) throws IOException {
		/* Bytes that can be delivered can be in buffer or in source.
		 * If the amount requested is more than that in
		 * buffer, refill the buffer before writing any bytes to the
		 * caller's buffer. */
		if (length > count) {
			byte[] old = buffer;
			buffer = new byte[length];
			System.arraycopy(old, position, buffer, 0, count);
			
			/* There may be bytes in source which have not yet been
			 * read so fill the remaining length of the buffer. */
			int n = source.read(buffer, count, length - count);
			// Source exhausted: return -1 only when nothing is left buffered; otherwise the
			// leftover bytes are still delivered.
			if (n == -1) {
				/* end of stream */
				if (count == 0) return -1;
			} else 
				count += n;

			/* Whether or not end of stream was encountered, we have
			 * reinitialized the buffer so reset buffer's position */
			position = 0;
		}

		/* Even if we got a return of -1 from the last read, write out
		 * as many bytes as possible; there may be bytes left over in
		 * the buffer. */
		int n = 0, last = position + count;
		while(n < length && position < last) {
			// The extra dot is written without advancing position. Clearing atLineStart makes the
			// next pass copy the original dot.
			if (buffer[position] == DOT && atLineStart) {
				/* A dot at the beginning of a line is doubled: write
				 * an extra dot, the original one follows */
				b[offset + n++] = DOT;
				atLineStart = false;
			} else {
				/* All other bytes are written out */
				atLineStart = buffer[position]==LF;
				b[offset + n++] = buffer[position++];
			}
		}
		// Bytes the caller had no room for stay buffered for the next read. The inserted dots can
		// leave the original dot itself pending.
		count = last - position;
		return n;
	}

	public void close() throws IOException {
		source.close();
	}
}
