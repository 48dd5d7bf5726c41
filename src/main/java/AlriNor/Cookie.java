package AlriNor;

/**
 * A cookie a component sends with its requests.
 */
public class Cookie
{
	private String name = "";
	private String value = "";
	private String domain = "";
	private String path = "";
	private String expiration = "";
	private boolean secure;

	public Cookie()
	{
	}

	public Cookie(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getDomain()
	{
		return domain;
	}

	public String getPath()
	{
		return path;
	}

	public String getExpiration()
	{
		return expiration;
	}

	public boolean isSecure()
	{
		return secure;
	}
}
