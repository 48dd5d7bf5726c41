package AlriNor;

/**
 * One setting given to a component: "name" reads it, "name=value" writes it.
 */
public class SettingReader
{
	private String name;

	private String value = "";

	private boolean get;

	public SettingReader(String setting)
	{
		int i = setting.indexOf('=');
		get = i < 0;
		if (get)
		{
			name = setting.trim();
		}
		else
		{
			name = setting.substring(0, i).trim();
			value = setting.substring(i + 1).trim();
		}
	}

	public String getName()
	{
		return name;
	}

	public boolean nameIs(String settingName)
	{
		return name.equalsIgnoreCase(settingName);
	}

	public boolean isNamed(String settingName)
	{
		return nameIs(settingName);
	}

	public boolean is(String settingName)
	{
		return nameIs(settingName);
	}

	public int getInt() throws CryptoException
	{
		return getIntValue();
	}

	public boolean getBoolean()
	{
		return getBoolValue();
	}

	public String getValue()
	{
		return value;
	}

	public boolean isGet()
	{
		return get;
	}

	public int getIntValue() throws CryptoException
	{
		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			throw new CryptoException(101, "Invalid value for " + name + ": " + value);
		}
	}

	public boolean getBoolValue()
	{
		return value.equalsIgnoreCase("true");
	}
}
