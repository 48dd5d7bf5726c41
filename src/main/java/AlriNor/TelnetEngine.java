package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketException;

/**
 * A Telnet client on ResponseParser: negotiates the options the server asks for (it agrees to the
 * server's ECHO and SUPPRESS-GO-AHEAD, sends the terminal type when TerminalName is set, refuses the
 * rest), keeps the text that arrives for readUntil, and sends text with writeText and flush.
 */
public class TelnetEngine extends ResponseParser
{
	public static final int OPT_ECHO = 1;
	public static final int OPT_SGA = 3;
	public static final int OPT_TTYPE = 24;

	private static final byte IAC = (byte)0xff;
	private static final byte SB = (byte)0xfa;
	private static final byte SE = (byte)0xf0;

	public boolean initializing = false;

	private TelnetEvents events = null;
	private FirewallSettings2 firewall = new FirewallSettings2();
	private String terminalName = "";
	private boolean keepAlive = false;
	// the options this side does (WILL) and the options the server does (DO) as agreed
	private boolean[] local = new boolean[256];
	private boolean[] remote = new boolean[256];
	private ByteArrayOutputStream received = new ByteArrayOutputStream();

	public TelnetEngine(Object events, Object lock)
	{
		super(events, lock);
		if (events instanceof TelnetEvents)
		{
			this.events = (TelnetEvents)events;
		}
	}

	public FirewallSettings2 getFirewall()
	{
		return firewall;
	}

	public void setKeepAlive(boolean value)
	{
		keepAlive = value;
	}

	public String getTerminalName()
	{
		return terminalName;
	}

	public void setTerminalName(String value) throws ClientException
	{
		terminalName = (value == null) ? "" : value;
	}

	/** Whether the server does the option (agreed with WILL/DO). */
	public boolean isRemoteOption(int option)
	{
		return remote[option & 0xff];
	}

	/**
	 * Connects to Host and Port, through the given firewall when it names a host, else through the
	 * engine's firewall settings.
	 */
	public void sendCommand(FirewallSettings2 settings) throws ClientException
	{
		FirewallSettings2 fw = (settings != null && settings.getHost().length() > 0) ? settings : firewall;
		resetFirewall();
		if (fw.getType() != 0)
		{
			setFirewallType(fw.getType());
			setFirewallHost(fw.getHost());
			setFirewallPort(fw.getPort());
			setFirewallUser(fw.getUser());
			setFirewallPassword(fw.getPassword());
		}
		connect();
		try
		{
			getSocket().setKeepAlive(keepAlive);
		}
		catch (SocketException e)
		{
		}
		fw.setConnected(true);
		if (events != null)
		{
			events.notifyStatus(1, "Connected to " + getHost() + ".");
		}
	}

	protected void resetOptions()
	{
		local = new boolean[256];
		remote = new boolean[256];
		received.reset();
	}

	/**
	 * Reads until the text that arrived holds the pattern; returns the text up to and with it.
	 */
	public String readUntil(String pattern) throws ClientException
	{
		flush();
		while (true)
		{
			String text = receivedText();
			int at = text.indexOf(pattern);
			if (at >= 0)
			{
				String head = text.substring(0, at + pattern.length());
				try
				{
					byte[] rest = text.substring(at + pattern.length()).getBytes(charsetName());
					received.reset();
					received.write(rest, 0, rest.length);
				}
				catch (IOException e)
				{
					throw new ClientException(e);
				}
				return head;
			}
			if (!isConnected())
			{
				throw new ClientException(ERR_CLOSED, "Connection closed before \"" + pattern + "\" arrived.");
			}
			receive();
		}
	}

	private String receivedText() throws ClientException
	{
		try
		{
			return received.toString(charsetName());
		}
		catch (IOException e)
		{
			throw new ClientException(e);
		}
	}

	public void flush() throws ClientException
	{
		flushOutput(true);
	}

	/**
	 * Sends what is still buffered and closes the connection.
	 */
	public void disconnect() throws ClientException
	{
		if (isConnected())
		{
			flush();
		}
		close();
	}

	public void close() throws ClientException
	{
		boolean was = isConnected();
		closeSocket();
		firewall.setConnected(false);
		if (was && events != null)
		{
			events.notifyStatus(0, "Disconnected.");
		}
	}

	public void notifyData(byte[] data)
	{
		received.write(data, 0, data.length);
		if (events != null)
		{
			try
			{
				events.notifyRemoteLine("in", data.length, new String(data, charsetName()));
			}
			catch (IOException e)
			{
			}
		}
	}

	// DO: this side does ECHO never, TTYPE when it has a terminal name
	public void notifyLength(int option)
	{
		option &= 0xff;
		boolean agree = option == OPT_TTYPE && terminalName.length() > 0;
		if (agree != local[option] || !agree)
		{
			local[option] = agree;
			answer(agree ? (byte)0xfb : (byte)0xfc, option);
		}
	}

	// DONT
	public void notifyCount(int option)
	{
		option &= 0xff;
		if (local[option])
		{
			local[option] = false;
			answer((byte)0xfc, option);
		}
	}

	// WILL: the server may do ECHO and SUPPRESS-GO-AHEAD
	public void notifyFlag(int option)
	{
		option &= 0xff;
		boolean agree = option == OPT_ECHO || option == OPT_SGA;
		if (agree != remote[option] || !agree)
		{
			remote[option] = agree;
			answer(agree ? (byte)0xfd : (byte)0xfe, option);
		}
	}

	// WONT
	public void notifyMode(int option)
	{
		option &= 0xff;
		if (remote[option])
		{
			remote[option] = false;
			answer((byte)0xfe, option);
		}
	}

	// Subnegotiation: TERMINAL-TYPE SEND is answered with IS and the name.
	public void notifyBlock(byte[] block)
	{
		if (block.length >= 2 && (block[0] & 0xff) == OPT_TTYPE && block[1] == 1 && local[OPT_TTYPE])
		{
			try
			{
				byte[] name = terminalName.getBytes("US-ASCII");
				byte[] reply = new byte[name.length + 6];
				reply[0] = IAC;
				reply[1] = SB;
				reply[2] = OPT_TTYPE;
				reply[3] = 0;
				System.arraycopy(name, 0, reply, 4, name.length);
				reply[name.length + 4] = IAC;
				reply[name.length + 5] = SE;
				sendCommand(reply);
			}
			catch (IOException e)
			{
			}
			catch (ClientException e)
			{
				raiseError(e);
			}
		}
	}

	private void answer(byte command, int option)
	{
		try
		{
			sendPair(command, (byte)option);
		}
		catch (ClientException e)
		{
			raiseError(e);
		}
	}

	public void raiseError(ClientException e)
	{
		super.raiseError(e);
		if (events != null)
		{
			events.notifyError(e.getCode(), e.getMessage());
		}
	}

	public void onEnd()
	{
		super.onEnd();
		firewall.setConnected(false);
		if (events != null)
		{
			events.notifyStatus(0, "Connection closed by the server.");
		}
	}
}
