package AlriNor;

/**
 * The optional last element of an AuthBlock; setConstructed tells whether it is there.
 */
class OptionField extends ExtensionField
{
	public void setConstructed(boolean constructed)
	{
		setPresent(constructed);
	}
}
