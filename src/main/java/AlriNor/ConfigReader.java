package AlriNor;

/**
 * The configuration request under the names the protocol components use.
 */
public class ConfigReader extends ConfigEntry
{
	public ConfigReader(String setting)
	{
		super(setting);
	}

	// the names the Atom components use: the name may carry an index, "Name[2]"
	public boolean nameIs(String propertyName)
	{
		return new PropertyRequest(getName()).is(propertyName);
	}

	public int index()
	{
		return new PropertyRequest(getName()).getIndex();
	}

	public String stringValue()
	{
		return getValue();
	}

	public int intValue()
	{
		return getIntValue();
	}

	public boolean boolValue()
	{
		return getBooleanValue();
	}

	public boolean isName(String propertyName)
	{
		return isNamed(propertyName);
	}

	public boolean matches(String propertyName)
	{
		return new PropertyRequest(getName()).is(propertyName);
	}

	public boolean isGet()
	{
		return isQuery();
	}

	public boolean getBoolean()
	{
		return getBooleanValue();
	}

	public boolean isGetter()
	{
		return isQuery();
	}

	public String getStringValue()
	{
		return getValue();
	}

	/** The index in brackets after the name: "Name[2]". */
	public int getIndex()
	{
		return new PropertyRequest(getName()).getIndex();
	}
}
