package AlriNor;

/**
 * A position in a MemoryBuffer.
 */
class BufferPointer {

	public MemoryBuffer buffer;
	public int offset;

	public BufferPointer(MemoryBuffer buffer, int offset) {
		this.buffer = buffer;
		this.offset = offset;
	}

	public BufferPointer copy() {
		return new BufferPointer(buffer, offset);
	}

	public int address() {
		return offset;
	}

	public void setAddress(int address) {
		offset = address;
	}

	public void advance(int count) {
		offset += count;
	}

	// writes the value into the stamp field of the unit here
	public void fill(char value) {
		buffer.putInt(offset, value);
	}

	public static BlockHeader asBlock(BufferPointer pointer) {
		return new BlockHeader(pointer.buffer, pointer.offset);
	}

	public static FreeBin asNode(BufferPointer pointer) {
		return new FreeBin(pointer.buffer, pointer.offset);
	}
}
