package AlriNor;

/**
 * An element of any type that may be left out.
 */
class ExtensionField extends TrailerBlock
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
}
