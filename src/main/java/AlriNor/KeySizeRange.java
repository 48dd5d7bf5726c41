package AlriNor;

public class KeySizeRange extends SizeRange
{
	public KeySizeRange(int min, int max, int skip)
	{
		super(min, max, skip);
	}
}
