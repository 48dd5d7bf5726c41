package AlriNor;

/**
 * A config request ("Name" gets, "Name=Value" sets) whose name may carry an index: "Name[2]".
 */
public class PropertyRequest extends ConfigEntry
{
	public PropertyRequest(String setting)
	{
		super(setting);
	}

	/** Whether the request is for the property, whatever its index. */
	public boolean is(String propertyName)
	{
		String name = getName();
		int bracket = name.indexOf('[');
		return (bracket < 0 ? name : name.substring(0, bracket).trim()).equalsIgnoreCase(propertyName);
	}

	public boolean isGet()
	{
		return isQuery();
	}

	public String getString()
	{
		return getValue();
	}

	public int getInt()
	{
		return getIntValue();
	}

	public boolean getBoolean()
	{
		return getBooleanValue();
	}

	/** The index in brackets after the name. */
	public int getIndex()
	{
		String name = getName();
		int open = name.indexOf('[');
		int close = name.indexOf(']', open + 1);
		try
		{
			return Integer.parseInt(name.substring(open + 1, close).trim());
		}
		catch (RuntimeException e)
		{
			throw new ConnectionException(MailSessionBase.ERR_ILLEGAL_ARGUMENT, "The property \"" + name + "\" needs an index: Name[0].");
		}
	}
}
