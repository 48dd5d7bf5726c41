package AlriNor;

public class ObjectPairBase extends Pair
{
	public ObjectPairBase(Object first, Object second)
	{
		super(first, second);
	}
}
