package AlriNor;

/**
 * One header: its name and its value.
 */
class HeaderLine
{
	private String name;
	private String value;

	public HeaderLine(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	// Adds the text of a line without a name to the value.
	public void appendValue(String text)
	{
		value = value + " " + text;
	}

	// Header names compare without case.
	public boolean matches(String headerName)
	{
		return name.equalsIgnoreCase(headerName);
	}
}
