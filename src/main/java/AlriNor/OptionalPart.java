package AlriNor;

/**
 * A BerDecoder2 element that may be left out; its tag is set before it is written.
 */
class OptionalPart extends BerDecoder2
{
	boolean present = true;

	public void setPresent(boolean present)
	{
		this.present = present;
	}

	public boolean isPresent()
	{
		return present;
	}

	public void setTag(int tag)
	{
		expectedTag = tag;
	}
}
