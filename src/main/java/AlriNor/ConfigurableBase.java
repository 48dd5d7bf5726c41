package AlriNor;

/**
 * A component with settings read and written as "name" or "name=value" strings.
 */
public abstract class ConfigurableBase
{
	public static final byte[] EMPTY_BYTES = new byte[0];

	/**
	 * Set by UseFIPSCompliantAPI: hash algorithms named MD* are then refused.
	 */
	public static boolean fipsMode = false;

	/**
	 * Set where only the JDK key stores may be used: certificates cannot be created then.
	 */
	public static boolean restrictedMode = false;

	protected byte[] emptyData = EMPTY_BYTES;

	protected boolean useFipsApi = fipsMode;

	protected Object config;

	public ConfigurableBase(Object config)
	{
		this.config = config;
	}

	/**
	 * Returns the value of the setting "name", or sets it from "name=value" and returns "".
	 */
	public String config(String setting) throws CryptoException
	{
		return handleSetting(new SettingReader(setting));
	}

	protected String handleSetting(SettingReader reader) throws CryptoException
	{
		if (reader.nameIs("UseFIPSCompliantAPI"))
		{
			if (reader.isGet())
				return "" + useFipsApi;
			useFipsApi = reader.getBoolValue();
			fipsMode = useFipsApi;
			return "";
		}
		throw new CryptoException(101, "Unknown setting: " + reader.getName());
	}

	/**
	 * Reports an error to the component's listener; none by default.
	 */
	public void reportError(int code, String description)
	{
	}
}
