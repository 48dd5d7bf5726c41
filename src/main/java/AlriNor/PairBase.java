package AlriNor;

/** A pair of objects, as the ObjectPair classes name their base. */
public class PairBase extends Pair
{
	public PairBase(Object first, Object second)
	{
		super(first, second);
	}
}
