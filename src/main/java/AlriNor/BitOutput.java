package AlriNor;

/**
 * Collects bits, least significant first, into bytes that are then read out.
 */
class BitOutput implements BitOutputStream {

	private byte[] buffer = new byte[65536];
	private int start = 0;
	private int end = 0;
	private int bits = 0;
	int pendingBits = 0;

	public void writeBits(int value, int count) {
		bits |= value << pendingBits;
		pendingBits += count;
		while (pendingBits >= 8) {
			writeByte(bits);
			bits >>>= 8;
			pendingBits -= 8;
		}
	}

	public void alignToByte() {
		if (pendingBits > 0) {
			writeByte(bits);
			bits = 0;
			pendingBits = 0;
		}
	}

	private void writeByte(int b) {
		if (end == buffer.length) {
			byte[] larger = new byte[buffer.length * 2];
			System.arraycopy(buffer, start, larger, 0, end - start);
			end -= start;
			start = 0;
			buffer = larger;
		}
		buffer[end++] = (byte) b;
	}

	// true while no written byte waits to be read
	public boolean hasRoom() {
		return start == end;
	}

	public boolean isFlushed() {
		return start == end && pendingBits == 0;
	}

	public int read(byte[] b, int offset, int length) {
		if (length > end - start)
			length = end - start;
		System.arraycopy(buffer, start, b, offset, length);
		start += length;
		if (start == end)
			start = end = 0;
		return length;
	}

	public void reset() {
		start = end = 0;
		bits = 0;
		pendingBits = 0;
	}
}
