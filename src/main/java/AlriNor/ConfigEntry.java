package AlriNor;

/**
 * A parsed configuration request: "Name" asks for a value, "Name=Value" sets it.
 */
public class ConfigEntry
{
	private String name;
	private String value;
	private boolean query;

	public ConfigEntry(String setting)
	{
		if (setting == null)
		{
			setting = "";
		}
		int eq = setting.indexOf('=');
		if (eq < 0)
		{
			name = setting.trim();
			value = "";
			query = true;
		}
		else
		{
			name = setting.substring(0, eq).trim();
			value = setting.substring(eq + 1).trim();
			if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
			{
				value = value.substring(1, value.length() - 1);
			}
			query = false;
		}
	}

	public String getName()
	{
		return name;
	}

	public boolean isNamed(String propertyName)
	{
		return name.equalsIgnoreCase(propertyName);
	}

	public boolean isQuery()
	{
		return query;
	}

	public String getValue()
	{
		return value;
	}

	public boolean getBooleanValue()
	{
		return value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on");
	}

	public int getIntValue()
	{
		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			throw new ConnectionException(MailSessionBase.ERR_ILLEGAL_ARGUMENT, "Invalid value \"" + value + "\" for config property \"" + name + "\".");
		}
	}
}
