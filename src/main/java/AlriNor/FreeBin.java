package AlriNor;

/**
 * A list of free blocks of one size, or a free block in the buffer: count or stamp (offset 0),
 * link to the next block (4), size in units (8). A free block is stamped 0xFFFFFFFF.
 */
class FreeBin {

	private MemoryBuffer buffer;
	public int headOffset;
	private MemoryBuffer blocks;

	public FreeBin() {
		this(new MemoryBuffer(12), 0);
		blocks = null;
	}

	FreeBin(MemoryBuffer buffer, int offset) {
		this.buffer = buffer;
		this.headOffset = offset;
		this.blocks = buffer;
	}

	public long count() {
		return buffer.getInt(headOffset) & 0xFFFFFFFFL;
	}

	public void setCount(long count) {
		buffer.putLong(headOffset, count);
	}

	private int link() {
		return buffer.getInt(headOffset + 4);
	}

	public boolean hasItems() {
		return link() != 0;
	}

	public FreeBin next() {
		return new FreeBin(blocks, link());
	}

	public void removeHead() {
		buffer.putInt(headOffset + 4, next().link());
	}

	public void put(BufferPointer block, int units) {
		blocks = block.buffer;
		blocks.putLong(block.offset, 0xFFFFFFFFL);
		blocks.putInt(block.offset + 4, link());
		blocks.putInt(block.offset + 8, units);
		buffer.putInt(headOffset + 4, block.offset);
		setCount(count() + 1);
	}

	public BufferPointer take() {
		BufferPointer block = new BufferPointer(blocks, link());
		removeHead();
		setCount(count() - 1);
		return block;
	}

	public static BufferPointer blockPointer(BlockHeader block) {
		return new BufferPointer(block.buffer, block.offset);
	}

	public static BufferPointer toPointer(FreeBin node) {
		return new BufferPointer(node.buffer, node.headOffset);
	}
}
