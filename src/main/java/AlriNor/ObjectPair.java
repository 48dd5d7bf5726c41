package AlriNor;

/**
 * This value pair holds two objects.
 **/
public class ObjectPair extends Pair
{
	/**
	 * Constructs a new object pair.
	 */
	public ObjectPair(java.lang.Object key, java.lang.Object value)
	{
		// Key and value are passed to Pair unchanged, with no null check here.
		super(key, value);
	}
}
