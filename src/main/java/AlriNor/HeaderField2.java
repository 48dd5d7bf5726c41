package AlriNor;

/** The same header as HeaderLine. */
class HeaderField2 extends HeaderLine
{
	public HeaderField2(String name, String value)
	{
		super(name, value);
	}

	public boolean hasName(String headerName)
	{
		return matches(headerName);
	}
}
