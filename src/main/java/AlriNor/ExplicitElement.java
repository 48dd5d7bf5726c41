package AlriNor;

/**
 * An explicitly tagged element that may be left out; defaultValue is what its absence means.
 */
class ExplicitElement extends OptionalElement
{
	AsnElement defaultValue;

	public ExplicitElement(int tag)
	{
		this.tag = tag;
	}
}
