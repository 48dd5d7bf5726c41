package AlriNor;

/**
 * An element of any type; it keeps the tag it read.
 */
class HeaderBlock extends BaseBlock
{
	public HeaderBlock()
	{
		setRequired(false);
	}

	@Override
	protected void decodeValue()
	{
		finish();
	}
}
