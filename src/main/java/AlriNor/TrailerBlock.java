package AlriNor;

/**
 * An element of any type; it keeps the tag it read.
 */
class TrailerBlock extends BaseBlock
{
	public TrailerBlock()
	{
		setRequired(false);
	}

	@Override
	protected void decodeValue()
	{
		finish();
	}
}
