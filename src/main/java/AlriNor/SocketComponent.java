package AlriNor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Base64;

/**
 * The socket under the mail protocol clients: connecting (directly, through a tunnel or a SOCKS
 * firewall), implicit TLS or TLS started later, line and byte I/O, and the protocol record file.
 */
public class SocketComponent extends MailSessionBase implements SslOptions
{
	public static final int ERR_CONNECT = 100;
	public static final int ERR_TIMEOUT = 301;
	public static final int ERR_CLOSED = 302;
	public static final int ERR_FIREWALL = 272;

	protected String mailServer = "";
	protected int mailPort = 0;
	protected String localHost = "";
	protected String user = "";
	protected String password = "";
	protected int timeout = 60;
	protected int sslStartMode = 0;
	protected boolean secure = false;

	private int firewallType = 0;
	private String firewallHost = "";
	private int firewallPort = 0;
	private String firewallUser = "";
	private String firewallPassword = "";
	private boolean useIPv6 = false;
	private String acceptServerCert = "";
	private boolean includeCertChain = false;
	private String recordFile = "";

	private Socket socket = null;
	private InputStream in = null;
	private OutputStream out = null;
	private FileOutputStream record = null;

	protected SocketComponent(Object lock)
	{
		super(lock);
	}

	public void setMailServer(String server)
	{
		mailServer = (server == null) ? "" : server.trim();
	}

	public String getMailServer()
	{
		return mailServer;
	}

	public void setMailPort(int port)
	{
		mailPort = port;
	}

	public void setLocalHost(String host)
	{
		localHost = (host == null) ? "" : host.trim();
	}

	public void setUser(String user)
	{
		this.user = (user == null) ? "" : user;
	}

	public String getUser()
	{
		return user;
	}

	public void setPassword(String password)
	{
		this.password = (password == null) ? "" : password;
	}

	/** Seconds to wait for the server; 0 waits without end. */
	public void setTimeout(int seconds)
	{
		timeout = seconds;
	}

	/** 0 automatic, 1 implicit TLS, 2 STARTTLS, 3 no TLS. */
	public void setSSLStartMode(int mode)
	{
		sslStartMode = mode;
	}

	public void resetFirewall()
	{
		firewallType = 0;
		firewallHost = "";
		firewallPort = 0;
		firewallUser = "";
		firewallPassword = "";
	}

	public void enableFirewall()
	{
		resetFirewall();
	}

	/** 0 none, 1 tunnel (HTTP CONNECT), 2 SOCKS4, 3 SOCKS5. */
	public void setFirewallType(int type)
	{
		firewallType = type;
		if (firewallPort == 0)
		{
			firewallPort = (type == 1) ? 80 : 1080;
		}
	}

	public void setFirewallHost(String host)
	{
		firewallHost = (host == null) ? "" : host;
	}

	public void setFirewallPort(int port)
	{
		firewallPort = port;
	}

	public void setFirewallUser(String user)
	{
		firewallUser = (user == null) ? "" : user;
	}

	public void setFirewallPassword(String password)
	{
		firewallPassword = (password == null) ? "" : password;
	}

	public boolean isConnected()
	{
		return socket != null && !socket.isClosed();
	}

	public boolean includeCertificateChain()
	{
		return includeCertChain;
	}

	/** "*" accepts any server certificate; a PEM or base64 certificate accepts that one. */
	String getAcceptServerCert()
	{
		return acceptServerCert;
	}

	protected String handleConfig(ConfigEntry cfg) throws ConnectionException
	{
		if (cfg.isNamed("RecordToFile"))
		{
			if (cfg.isQuery())
			{
				return recordFile;
			}
			recordFile = cfg.getValue();
		}
		else if (cfg.isNamed("SSLAcceptServerCert"))
		{
			if (cfg.isQuery())
			{
				return acceptServerCert;
			}
			acceptServerCert = cfg.getValue();
		}
		else if (cfg.isNamed("SSLIncludeCertChain"))
		{
			if (cfg.isQuery())
			{
				return "" + includeCertChain;
			}
			includeCertChain = cfg.getBooleanValue();
		}
		else if (cfg.isNamed("UseIPv6"))
		{
			if (cfg.isQuery())
			{
				return "" + useIPv6;
			}
			useIPv6 = cfg.getBooleanValue();
		}
		else
		{
			return super.handleConfig(cfg);
		}
		return "";
	}

	/**
	 * A protocol line or a status note: 0 sent, 1 received, 2 status.
	 */
	protected void trace(int direction, String line)
	{
	}

	/**
	 * Connects to the mail server, with TLS from the start when the mode is implicit, or automatic
	 * on the protocol's TLS port.
	 */
	protected void openSocket(int plainPort, int tlsPort)
	{
		if (mailServer.length() == 0)
		{
			throw new ConnectionException(ERR_CONNECT, "No mail server specified.");
		}
		boolean implicit = sslStartMode == 1 || (sslStartMode == 0 && mailPort == tlsPort);
		int port = mailPort;
		if (port <= 0)
		{
			port = implicit ? tlsPort : plainPort;
		}
		int millis = timeout * 1000;
		Socket s = new Socket();
		try
		{
			if (localHost.length() > 0)
			{
				s.bind(new InetSocketAddress(localHost, 0));
			}
			s.setSoTimeout(millis);
			if (firewallType == 0)
			{
				s.connect(new InetSocketAddress(resolve(mailServer), port), millis);
			}
			else
			{
				s.connect(new InetSocketAddress(resolve(firewallHost), firewallPort), millis);
				openFirewall(s, mailServer, port);
			}
		}
		catch (ConnectionException e)
		{
			closeQuietly(s);
			throw e;
		}
		catch (IOException e)
		{
			closeQuietly(s);
			throw new ConnectionException(ERR_CONNECT, "Cannot connect to " + mailServer + ":" + port + ": " + CryptoException.describe(e));
		}
		socket = s;
		secure = false;
		try
		{
			setStreams();
			if (recordFile.length() > 0)
			{
				record = new FileOutputStream(recordFile, true);
			}
		}
		catch (IOException e)
		{
			closeSocket();
			throw new ConnectionException(e);
		}
		trace(2, "Connected to " + mailServer + ":" + port + ".");
		if (implicit)
		{
			startTls();
		}
	}

	private InetAddress resolve(String host) throws IOException
	{
		InetAddress[] all = InetAddress.getAllByName(host);
		for (int i = 0; i < all.length; i++)
		{
			if (useIPv6 ? all[i] instanceof Inet6Address : all[i] instanceof Inet4Address)
			{
				return all[i];
			}
		}
		return all[0];
	}

	// Asks the firewall for a connection to the server.
	private void openFirewall(Socket s, String host, int port) throws IOException
	{
		InputStream fin = s.getInputStream();
		OutputStream fout = s.getOutputStream();
		if (firewallType == 1)
		{
			String request = "CONNECT " + host + ":" + port + " HTTP/1.1\r\nHost: " + host + ":" + port + "\r\n";
			if (firewallUser.length() > 0)
			{
				request = request + "Proxy-Authorization: Basic "
					+ Base64.getEncoder().encodeToString((firewallUser + ":" + firewallPassword).getBytes("UTF-8")) + "\r\n";
			}
			fout.write((request + "\r\n").getBytes("ISO-8859-1"));
			fout.flush();
			String status = readRawLine(fin);
			if (status.indexOf(" 200") < 0)
			{
				throw new ConnectionException(ERR_FIREWALL, "Firewall error: " + status);
			}
			while (readRawLine(fin).length() > 0)
			{
			}
		}
		else if (firewallType == 2)
		{
			byte[] address = resolve(host).getAddress();
			if (address.length != 4)
			{
				throw new ConnectionException(ERR_FIREWALL, "SOCKS4 needs an IPv4 address for " + host + ".");
			}
			ByteArrayOutputStream req = new ByteArrayOutputStream();
			req.write(4);
			req.write(1);
			req.write(port >> 8);
			req.write(port & 0xff);
			req.write(address);
			req.write(firewallUser.getBytes("UTF-8"));
			req.write(0);
			fout.write(req.toByteArray());
			fout.flush();
			byte[] reply = readRaw(fin, 8);
			if (reply[1] != 0x5a)
			{
				throw new ConnectionException(ERR_FIREWALL, "SOCKS4 request refused (" + (reply[1] & 0xff) + ").");
			}
		}
		else if (firewallType == 3)
		{
			boolean auth = firewallUser.length() > 0;
			fout.write(auth ? new byte[] { 5, 2, 0, 2 } : new byte[] { 5, 1, 0 });
			fout.flush();
			byte[] choice = readRaw(fin, 2);
			if ((choice[1] & 0xff) == 2)
			{
				byte[] u = firewallUser.getBytes("UTF-8");
				byte[] p = firewallPassword.getBytes("UTF-8");
				ByteArrayOutputStream req = new ByteArrayOutputStream();
				req.write(1);
				req.write(u.length);
				req.write(u);
				req.write(p.length);
				req.write(p);
				fout.write(req.toByteArray());
				fout.flush();
				if (readRaw(fin, 2)[1] != 0)
				{
					throw new ConnectionException(ERR_FIREWALL, "SOCKS5 authentication failed.");
				}
			}
			else if ((choice[1] & 0xff) != 0)
			{
				throw new ConnectionException(ERR_FIREWALL, "SOCKS5 server accepts none of the offered authentication methods.");
			}
			byte[] h = host.getBytes("UTF-8");
			ByteArrayOutputStream req = new ByteArrayOutputStream();
			req.write(new byte[] { 5, 1, 0, 3 });
			req.write(h.length);
			req.write(h);
			req.write(port >> 8);
			req.write(port & 0xff);
			fout.write(req.toByteArray());
			fout.flush();
			byte[] reply = readRaw(fin, 4);
			if (reply[1] != 0)
			{
				throw new ConnectionException(ERR_FIREWALL, "SOCKS5 request refused (" + (reply[1] & 0xff) + ").");
			}
			int rest = (reply[3] == 1) ? 4 : (reply[3] == 4) ? 16 : (readRaw(fin, 1)[0] & 0xff);
			readRaw(fin, rest + 2);
		}
	}

	static String readRawLine(InputStream fin) throws IOException
	{
		StringBuffer line = new StringBuffer();
		int c;
		while ((c = fin.read()) != -1 && c != '\n')
		{
			if (c != '\r')
			{
				line.append((char)c);
			}
		}
		return line.toString();
	}

	private static byte[] readRaw(InputStream fin, int count) throws IOException
	{
		byte[] data = new byte[count];
		int done = 0;
		while (done < count)
		{
			int n = fin.read(data, done, count - done);
			if (n < 0)
			{
				throw new ConnectionException(ERR_FIREWALL, "Firewall closed the connection.");
			}
			done += n;
		}
		return data;
	}

	/**
	 * Starts TLS over the connected socket.
	 */
	protected void startTls()
	{
		try
		{
			SslSocketHandler handler = new SslSocketHandler(this, this);
			socket = handler.startClient(socket, mailServer);
			socket.setSoTimeout(timeout * 1000);
			secure = true;
			setStreams();
		}
		catch (ConnectionException e)
		{
			closeSocket();
			throw e;
		}
		catch (Exception e)
		{
			closeSocket();
			throw new ConnectionException(SecureSocketBase.ERR_SSL, "SSL error: " + CryptoException.describe(e));
		}
	}

	private void setStreams() throws IOException
	{
		in = new BufferedInputStream(socket.getInputStream());
		out = new BufferedOutputStream(socket.getOutputStream());
	}

	/**
	 * Reads one line without its CRLF, each byte as one char.
	 */
	protected String readLine()
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		try
		{
			int c;
			while ((c = in.read()) != '\n')
			{
				if (c == -1)
				{
					closeSocket();
					throw new ConnectionException(ERR_CLOSED, "Connection closed by the server.");
				}
				line.write(c);
			}
		}
		catch (IOException e)
		{
			throw ioError(e);
		}
		byte[] bytes = line.toByteArray();
		record(bytes);
		record(LF_BYTES);
		int length = bytes.length;
		if (length > 0 && bytes[length - 1] == '\r')
		{
			length--;
		}
		try
		{
			return new String(bytes, 0, length, "ISO-8859-1");
		}
		catch (IOException e)
		{
			throw new ConnectionException(e);
		}
	}

	protected byte[] readBytes(int count)
	{
		byte[] data = new byte[count];
		int done = 0;
		try
		{
			while (done < count)
			{
				int n = in.read(data, done, count - done);
				if (n < 0)
				{
					closeSocket();
					throw new ConnectionException(ERR_CLOSED, "Connection closed by the server.");
				}
				done += n;
			}
		}
		catch (IOException e)
		{
			throw ioError(e);
		}
		record(data);
		return data;
	}

	protected void writeBytes(byte[] data)
	{
		try
		{
			out.write(data);
			out.flush();
		}
		catch (IOException e)
		{
			throw ioError(e);
		}
		record(data);
	}

	/**
	 * Sends the data of a stream as it is, without flushing.
	 */
	protected void writeStream(InputStream data)
	{
		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		try
		{
			int n;
			while ((n = data.read(buffer, 0, buffer.length)) > 0)
			{
				out.write(buffer, 0, n);
				ByteArrayOutputStream copy = new ByteArrayOutputStream();
				copy.write(buffer, 0, n);
				record(copy.toByteArray());
			}
		}
		catch (IOException e)
		{
			throw ioError(e);
		}
	}

	/**
	 * Sends a line with its CRLF; the trace shows the text given, which may hide a secret.
	 */
	protected void writeLine(String line, String traced)
	{
		trace(0, traced);
		try
		{
			writeBytes((line + "\r\n").getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			throw new ConnectionException(e);
		}
	}

	protected void writeLine(String line)
	{
		writeLine(line, line);
	}

	private ConnectionException ioError(IOException e)
	{
		closeSocket();
		if (e instanceof java.net.SocketTimeoutException)
		{
			return new ConnectionException(ERR_TIMEOUT, "Timeout: the server did not answer within " + timeout + " seconds.");
		}
		return new ConnectionException(ERR_CLOSED, "Connection error: " + CryptoException.describe(e));
	}

	private void record(byte[] data)
	{
		if (record != null)
		{
			try
			{
				record.write(data);
			}
			catch (IOException e)
			{
			}
		}
	}

	protected Socket getSocket()
	{
		return socket;
	}

	/**
	 * Reads what the server has sent, at least one byte; -1 when the server closed the connection.
	 */
	protected int readSome(byte[] buffer)
	{
		try
		{
			int n = in.read(buffer, 0, buffer.length);
			if (n > 0)
			{
				ByteArrayOutputStream copy = new ByteArrayOutputStream();
				copy.write(buffer, 0, n);
				record(copy.toByteArray());
			}
			return n;
		}
		catch (IOException e)
		{
			throw ioError(e);
		}
	}

	protected void closeSocket()
	{
		if (socket != null)
		{
			closeQuietly(socket);
			socket = null;
			trace(2, "Disconnected.");
		}
		if (record != null)
		{
			try
			{
				record.close();
			}
			catch (IOException e)
			{
			}
			record = null;
		}
		secure = false;
	}

	private static void closeQuietly(Socket s)
	{
		try
		{
			s.close();
		}
		catch (IOException e)
		{
		}
	}
}
