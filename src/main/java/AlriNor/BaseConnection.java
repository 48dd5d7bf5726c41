package AlriNor;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * One connection over a socket. What is read from it comes as data events, the last chunk marked,
 * and then the close event; a subclass overrides the events it relays.
 */
public class BaseConnection
{
	protected Object parent;
	protected Socket socket;
	protected Object attachment;
	protected boolean filterInitialPacket = false;
	private boolean ready = false;

	public BaseConnection(Object parent, Socket socket, Object attachment)
	{
		this.parent = parent;
		this.socket = socket;
		this.attachment = attachment;
	}

	public void setReady(boolean ready)
	{
		this.ready = ready;
	}

	public boolean isReady()
	{
		return ready;
	}

	/** The remote address and port of the socket. */
	public String getConnectionName()
	{
		if (socket == null || socket.getInetAddress() == null)
			return "";
		return socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
	}

	/** Reads the stream to its end; each chunk goes to onData, the last one marked, then onClose. */
	protected void readInput(InputStream stream)
	{
		byte[] pending = null;
		byte[] buffer = new byte[MailSessionBase.DEFAULT_BUFFER_SIZE];
		try
		{
			int n;
			while ((n = stream.read(buffer)) >= 0)
			{
				if (n == 0)
					continue;
				if (pending != null)
					onData(pending, false);
				pending = new byte[n];
				System.arraycopy(buffer, 0, pending, 0, n);
			}
		}
		catch (IOException e)
		{
			onNotify(SocketComponent.ERR_CLOSED, CryptoException.describe(e));
		}
		if (pending != null)
			onData(pending, true);
		onClose();
	}

	public void onNotify(int code, String message)
	{
	}

	public void onClose()
	{
	}

	public void onData(byte[] data, boolean last)
	{
	}

	public void onStatus(int code, String message)
	{
	}

	public void onResponse(int code, String message)
	{
	}

	public void onPart(byte[] data, String name, String contentType, String encoding, boolean[] flags)
	{
	}

	public void onLine(String line)
	{
	}
}
