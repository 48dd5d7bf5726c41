package AlriNor;

/**
 * The text area below the units of the sub-allocator: start is where it begins.
 */
class Storage {
	public BufferPointer start;
}
