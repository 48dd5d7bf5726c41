package AlriNor;

public class PairBase2 extends Pair
{
	public PairBase2(Object first, Object second)
	{
		super(first, second);
	}
}
