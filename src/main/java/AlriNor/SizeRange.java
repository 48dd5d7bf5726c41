package AlriNor;

/**
 * A range of sizes in bits: from min to max in steps of skip.
 */
public class SizeRange
{
	public int min;

	public int max;

	public int skip;

	public SizeRange(int min, int max, int skip)
	{
		this.min = min;
		this.max = max;
		this.skip = skip;
	}
}
