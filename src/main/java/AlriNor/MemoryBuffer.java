package AlriNor;

/**
 * The memory of the sub-allocator: little-endian 32-bit fields in a byte array. Offset 0 is the
 * null reference, so the units begin at DEFAULT_SIZE; after them comes the head of the list of
 * blocks being joined.
 */
class MemoryBuffer {

	public static int DEFAULT_SIZE = 4;

	byte[] data;
	private int size;

	public MemoryBuffer(int size) {
		this.size = size;
		data = new byte[DEFAULT_SIZE + size + 12];
	}

	public int getInt(int offset) {
		return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16
				| (data[offset + 3] & 0xFF) << 24;
	}

	public void putInt(int offset, int value) {
		data[offset] = (byte) value;
		data[offset + 1] = (byte) (value >> 8);
		data[offset + 2] = (byte) (value >> 16);
		data[offset + 3] = (byte) (value >> 24);
	}

	// an unsigned 32-bit value
	public void putLong(int offset, long value) {
		putInt(offset, (int) value);
	}

	public BlockHeader firstBlock() {
		return new BlockHeader(this, DEFAULT_SIZE + size);
	}
}
