package AlriNor;

/**
 * The HTTP proxy a component's requests go through. AuthScheme: 0 basic, 1 digest, 2 proprietary, 3 none,
 * 4 NTLM, 5 negotiate. Ssl: 0 automatic, 1 always, 2 never, 3 tunnel.
 */
public class Proxy
{
	private String server = "";
	private int port = 80;
	private String user = "";
	private String password = "";
	private int authScheme;
	private int ssl;

	public Proxy()
	{
	}

	public Proxy(String server, int port)
	{
		this.server = server;
		this.port = port;
	}

	public Proxy(String server, int port, String user, String password)
	{
		this(server, port);
		this.user = user;
		this.password = password;
	}

	public String getServer()
	{
		return server;
	}

	public void setServer(String server)
	{
		this.server = server;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public String getUser()
	{
		return user;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public int getAuthScheme()
	{
		return authScheme;
	}

	public void setAuthScheme(int authScheme)
	{
		this.authScheme = authScheme;
	}

	public int getSsl()
	{
		return ssl;
	}

	public void setSsl(int ssl)
	{
		this.ssl = ssl;
	}
}
