package AlriNor;

/**
 * A growable integer stack.
 */
class IntStack
{
	/**
	 * The int items.
	 */
	private int[] items = new int[16];

	/**
	 * The capacity of this stack.
	 */
	private int capacity = 16;

	/**
	 * The number of items in the stack.
	 */
	private int size = 0;

	/**
	 * Just set the index to zero to clear
	 * all previous items in the stack.
	 */
	public void clear()
	{
		// Capacity is not reduced; old values stay in the array until they are overwritten.
		size = 0;
	}

	/**
	 * Push an item on the stack.
	 */
	public void push(int item)
	{
		// Grows right after storing once full, so a free slot always exists for the next push.
		// Popping or peeking an empty stack throws ArrayIndexOutOfBoundsException.
		items[size++] = item;
		if (size == capacity)
		{
			capacity *= 2;
			int[] newItems = new int[capacity];
			System.arraycopy(items, 0, newItems, 0, size);
			items = newItems;
		}
	}

	/**
	 * Pop an item off of the stack.
	 */
	public int pop()
	{
		return items[--size];
	}

	/**
	 * Peek at top of the stack.
	 */
	public int peek()
	{
		return items[size - 1];
	}

	/**
	 * Get the size of this stack.
	 */
	public int size()
	{
		return size;
	}
}
