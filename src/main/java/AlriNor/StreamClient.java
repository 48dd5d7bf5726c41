package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A byte stream client on the socket core: connects to host and port (TLS from the start when useSsl
 * is set), buffers what is written until flushOutput, and passes what arrives to onReceive. Telnet's
 * IAC byte (0xFF) is doubled in data written with writeRaw and writeText; sendCommand writes as is.
 */
public abstract class StreamClient extends SocketComponent
{
	protected boolean useSsl = false;
	protected int defaultPort = 0;
	protected int mode = 0;

	private String host = "";
	private int port = 0;
	private String charset = "";
	private ByteArrayOutputStream output = new ByteArrayOutputStream();
	private ClientException error = null;

	public StreamClient(Object backChannel, Object tcpClient)
	{
		super(tcpClient);
	}

	public String getHost()
	{
		return host;
	}

	public void setHost(String value) throws ClientException
	{
		host = (value == null) ? "" : value.trim();
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int value) throws ClientException
	{
		if (value < 0 || value > 65535)
		{
			throw new ClientException(ERR_ILLEGAL_ARGUMENT, "Invalid port " + value + ".");
		}
		port = value;
	}

	public String getCharset()
	{
		return charset;
	}

	public void setCharset(String value) throws ClientException
	{
		charset = (value == null) ? "" : value;
	}

	protected String charsetName()
	{
		return (charset.length() == 0) ? "UTF-8" : charset;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public String getLocalAddress()
	{
		return isConnected() ? getSocket().getLocalAddress().getHostAddress() : "";
	}

	int getInitialMode()
	{
		return 0;
	}

	void resetState()
	{
		output.reset();
		error = null;
	}

	void initState()
	{
	}

	protected void resetOptions()
	{
	}

	/**
	 * Connects to Host at Port (the default port when 0).
	 */
	protected void connect() throws ClientException
	{
		if (host.length() == 0)
		{
			throw new ClientException(ERR_CONNECT, "No host specified.");
		}
		resetState();
		initState();
		setMailServer(host);
		setMailPort(port == 0 ? defaultPort : port);
		setSSLStartMode(useSsl ? 1 : 3);
		try
		{
			openSocket(defaultPort, defaultPort);
		}
		catch (ConnectionException e)
		{
			throw new ClientException(e);
		}
		notifyInfo(1, "Connected to " + host + ":" + (port == 0 ? defaultPort : port) + ".");
	}

	public void writeText(String text) throws ClientException
	{
		try
		{
			byte[] data = text.getBytes(charsetName());
			writeRaw(data, 0, data.length);
		}
		catch (IOException e)
		{
			throw new ClientException(e);
		}
	}

	public void writeRaw(byte[] data, int offset, int count) throws ClientException
	{
		for (int i = offset; i < offset + count; i++)
		{
			output.write(data[i]);
			if (data[i] == (byte)0xff)
			{
				output.write(data[i]);
			}
		}
	}

	public void sendCommand(byte[] command) throws ClientException
	{
		output.write(command, 0, command.length);
		flushOutput(true);
	}

	/**
	 * Sends what is buffered; with all false only when a full buffer is waiting.
	 */
	public void flushOutput(boolean all) throws ClientException
	{
		if (output.size() == 0 || (!all && output.size() < DEFAULT_BUFFER_SIZE))
		{
			return;
		}
		if (!isConnected())
		{
			throw new ClientException(ERR_INVALID_STATE, "Not connected.");
		}
		byte[] data = output.toByteArray();
		output.reset();
		try
		{
			writeBytes(data);
		}
		catch (ConnectionException e)
		{
			throw new ClientException(e);
		}
	}

	/**
	 * Reads what arrives and passes it to onReceive; false when the server closed the connection.
	 */
	protected boolean receive() throws ClientException
	{
		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		int n;
		try
		{
			n = readSome(buffer);
		}
		catch (ConnectionException e)
		{
			throw new ClientException(e);
		}
		if (n < 0)
		{
			closeSocket();
			onEnd();
			return false;
		}
		byte[] data = new byte[n];
		System.arraycopy(buffer, 0, data, 0, n);
		onReceive(data, false);
		if (error != null)
		{
			ClientException e = error;
			error = null;
			throw e;
		}
		return true;
	}

	public abstract void onReceive(byte[] buffer, boolean partial);

	/**
	 * An error found while handling what arrived, thrown when onReceive returns.
	 */
	public void raiseError(ClientException e)
	{
		if (error == null)
		{
			error = e;
		}
	}

	public void notifyMessage(int size, String file)
	{
	}

	public void notifyReply(String messageType, int status, String text, String officialReference)
	{
	}

	public void notifyInfo(int size, String file)
	{
	}

	public void notifyAction(int action, String actionResult)
	{
	}

	public void onEnd()
	{
	}
}
