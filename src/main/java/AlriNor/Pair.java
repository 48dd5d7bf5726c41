package AlriNor;

/**
 * Holds two objects.
 */
public class Pair
{
	protected Object first;
	protected Object second;

	public Pair(Object first, Object second)
	{
		this.first = first;
		this.second = second;
	}
}
