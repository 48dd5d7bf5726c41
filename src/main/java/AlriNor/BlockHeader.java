package AlriNor;

/**
 * A free block seen as a list entry: stamp (offset 0), link (4) and size in units (8).
 */
class BlockHeader {

	public MemoryBuffer buffer;
	public int offset;

	public BlockHeader(MemoryBuffer buffer, int offset) {
		this.buffer = buffer;
		this.offset = offset;
	}

	public short readShort() {
		return (short) buffer.getInt(offset);
	}

	public void setValue(long stamp) {
		buffer.putLong(offset, stamp);
	}

	public long size() {
		return buffer.getInt(offset + 8) & 0xFFFFFFFFL;
	}

	public void setSize(long units) {
		buffer.putLong(offset + 8, units);
	}

	public void setLink(FreeBin node) {
		buffer.putInt(offset + 4, node == null ? 0 : node.headOffset);
	}

	// links the block after this one, as the last of the list
	public void append(BlockHeader block) {
		buffer.putInt(offset + 4, block.offset);
		block.buffer.putInt(block.offset + 4, 0);
	}

	public boolean hasNext() {
		return buffer.getInt(offset + 4) != 0;
	}

	// takes the block after this one out of the list
	public BufferPointer next() {
		int next = buffer.getInt(offset + 4);
		buffer.putInt(offset + 4, buffer.getInt(next + 4));
		return new BufferPointer(buffer, next);
	}

	// moves over the given number of 12-byte units
	public int skip(int units) {
		offset += units * 12;
		return offset;
	}

	public static BufferPointer toPointer(BlockHeader block) {
		return new BufferPointer(block.buffer, block.offset);
	}
}
