package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * An FTP session on the socket core: the control connection (through the firewall; TLS with AUTH TLS
 * when SecureMode is on, or implicit on port 990), passive or active data connections, listings and
 * transfers. Host is "host" or "host:port"; Key is the password; Server the account sent with ACCT;
 * Directory the remote directory changed to; TransferName the remote file; Label the local file (used
 * when no stream is set); RemoteName the new name rename() gives the remote file; FileMode the mode a
 * stored file gets (SITE CHMOD); AsciiMode lists with LIST when on, NLST (names only) when off;
 * TransferMode 0 keeps the server's type, 1 ASCII, 2 binary; MaxLength is the timeout in seconds;
 * BlockSize the bytes read per block (0 for 64K); Language is sent with LANG; Encoding is the charset of
 * commands and names (UTF-8 when empty).
 */
public class FtpSession extends SocketComponent
{
	public boolean configuring = false;

	private MailTransferListener events = null;
	private FirewallSettings2 firewall = new FirewallSettings2();
	private Vector fileList = new Vector();
	private String host = "";
	private int port = 21;
	private String account = "";
	private String directory = "";
	private String remoteDir = "";
	private String transferName = "";
	private String remoteName = "";
	private String label = "";
	private String fileMode = "";
	private String language = "";
	private String encoding = "";
	private String version = "";
	private boolean passive = true;
	private boolean secureMode = false;
	private boolean asciiMode = true;
	private boolean autoConnect = false;
	private boolean loggedIn = false;
	private boolean protectData = false;
	private boolean abortRequested = false;
	private boolean transferring = false;
	private int transferMode = 0;
	private int maxLength = 60;
	private int blockSize = 0;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private String lastReply = "";
	private String startReply = "";

	public FtpSession(Object events, Object lock)
	{
		super(lock);
		if (events instanceof MailTransferListener)
		{
			this.events = (MailTransferListener)events;
		}
	}

	public FirewallSettings2 getFirewall()
	{
		return firewall;
	}

	public Vector getFileList()
	{
		return fileList;
	}

	public void setAutoConnect(boolean value)
	{
		autoConnect = value;
	}

	public String getHost()
	{
		return host;
	}

	public void setHost(String value) throws ClientException
	{
		value = (value == null) ? "" : value.trim();
		int colon = value.lastIndexOf(':');
		port = 21;
		if (colon > 0 && value.indexOf(':') == colon)
		{
			try
			{
				port = Integer.parseInt(value.substring(colon + 1));
			}
			catch (NumberFormatException e)
			{
				throw new ClientException(ERR_ILLEGAL_ARGUMENT, "Invalid port in host \"" + value + "\".");
			}
			value = value.substring(0, colon);
		}
		host = value;
	}

	public int getPort()
	{
		return port;
	}

	public void setKey(String value)
	{
		setPassword(value);
	}

	public String getServer()
	{
		return account;
	}

	public void setServer(String value)
	{
		account = (value == null) ? "" : value;
	}

	public void setDirectory(String value) throws ClientException
	{
		directory = (value == null) ? "" : value;
		if (loggedIn && directory.length() > 0)
		{
			changeDirectory();
		}
	}

	public String getRemoteDir()
	{
		return remoteDir;
	}

	public void setTransferName(String value)
	{
		transferName = (value == null) ? "" : value;
	}

	public void setRemoteName(String value)
	{
		remoteName = (value == null) ? "" : value;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String value)
	{
		label = (value == null) ? "" : value;
	}

	public String getLocalDir()
	{
		File parent = new File(label).getAbsoluteFile().getParentFile();
		return (parent == null) ? "" : parent.getPath();
	}

	public String getFileMode()
	{
		return fileMode;
	}

	public void setFileMode(String value)
	{
		fileMode = (value == null) ? "" : value;
	}

	public boolean isPassive()
	{
		return passive;
	}

	public void setPassive(boolean value)
	{
		passive = value;
	}

	public boolean isSecureMode()
	{
		return secureMode;
	}

	public void setSecureMode(boolean value)
	{
		secureMode = value;
	}

	public boolean isAsciiMode()
	{
		return asciiMode;
	}

	public void setAsciiMode(boolean value)
	{
		asciiMode = value;
	}

	public int getTransferMode()
	{
		return transferMode;
	}

	public void setTransferMode(int value) throws ClientException
	{
		if (value < 0 || value > 2)
		{
			throw new ClientException(ERR_ILLEGAL_ARGUMENT, "Invalid transfer mode " + value + ".");
		}
		transferMode = value;
	}

	public int getMaxLength()
	{
		return maxLength;
	}

	public void setMaxLength(int value)
	{
		maxLength = value;
		setTimeout(value);
	}

	public int getBlockSize()
	{
		return blockSize;
	}

	public void setBlockSize(int value)
	{
		blockSize = value;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String value)
	{
		language = (value == null) ? "" : value;
	}

	public String getEncoding()
	{
		return encoding;
	}

	public void setEncoding(String value)
	{
		encoding = (value == null) ? "" : value;
	}

	public String getCharset()
	{
		return (encoding.length() == 0) ? "UTF-8" : encoding;
	}

	public String getVersion()
	{
		return version;
	}

	public boolean isLoggedIn()
	{
		return loggedIn;
	}

	public void setInputStream(InputStream value)
	{
		inputStream = value;
	}

	public void setOutputStream(OutputStream value)
	{
		outputStream = value;
	}

	public String resolve(String name) throws ClientException
	{
		try
		{
			return InetAddress.getByName(name).getHostAddress();
		}
		catch (IOException e)
		{
			throw new ClientException(ERR_CONNECT, "Cannot resolve " + name + ": " + CryptoException.describe(e));
		}
	}

	/**
	 * Connects and logs in, then changes to Directory.
	 */
	public void open() throws ClientException
	{
		if (isConnected())
		{
			close();
		}
		if (host.length() == 0)
		{
			throw new ClientException(ERR_CONNECT, "No host specified.");
		}
		setMailServer(host);
		setMailPort(port);
		setSSLStartMode(port == 990 ? 1 : 0);
		resetFirewall();
		if (firewall.getType() != 0)
		{
			setFirewallType(firewall.getType());
			setFirewallHost(firewall.getHost());
			setFirewallPort(firewall.getPort());
			setFirewallUser(firewall.getUser());
			setFirewallPassword(firewall.getPassword());
		}
		try
		{
			openSocket(21, 990);
		}
		catch (ConnectionException e)
		{
			throw new ClientException(e);
		}
		firewall.setConnected(true);
		protectData = secure;
		expect(readReply(), 2);
		if (secureMode && !secure)
		{
			expect(command("AUTH TLS"), 2);
			try
			{
				startTls();
			}
			catch (ConnectionException e)
			{
				throw new ClientException(e);
			}
			protectData = true;
		}
		if (protectData)
		{
			expect(command("PBSZ 0"), 2);
			expect(command("PROT P"), 2);
		}
		login();
	}

	/**
	 * Logs in again on the open connection (REIN).
	 */
	public void reopen() throws ClientException
	{
		ensureConnected();
		loggedIn = false;
		expect(command("REIN"), 2);
		login();
	}

	private void login() throws ClientException
	{
		int code = command("USER " + user);
		if (code == 331)
		{
			code = command("PASS " + password, "PASS ********");
		}
		if (code == 332)
		{
			code = command("ACCT " + account);
		}
		expect(code, 2);
		loggedIn = true;
		if (command("SYST") / 100 == 2)
		{
			version = lastReply.substring(4).trim();
		}
		if (language.length() > 0)
		{
			expect(command("LANG " + language), 2);
		}
		if (directory.length() > 0)
		{
			changeDirectory();
		}
		else
		{
			printDirectory();
		}
	}

	private void changeDirectory() throws ClientException
	{
		expect(command("CWD " + directory), 2);
		printDirectory();
	}

	private void printDirectory() throws ClientException
	{
		if (command("PWD") == 257)
		{
			int first = lastReply.indexOf('"');
			int last = lastReply.lastIndexOf('"');
			remoteDir = (first >= 0 && last > first) ? lastReply.substring(first + 1, last).replaceAll("\"\"", "\"") : "";
		}
	}

	/**
	 * Lists the current remote directory into the file list (LIST, or NLST when AsciiMode is off).
	 * A firewall given with a host replaces the session's firewall settings first.
	 */
	public void applyFirewall(FirewallSettings2 settings) throws ClientException
	{
		if (settings != null && settings.getHost().length() > 0)
		{
			firewall = settings;
		}
		ensureConnected();
		fileList.removeAllElements();
		ByteArrayOutputStream listing = new ByteArrayOutputStream();
		transfer(asciiMode ? "LIST" : "NLST", null, listing, 0);
		String text;
		try
		{
			text = listing.toString(getCharset());
		}
		catch (IOException e)
		{
			throw new ClientException(e);
		}
		String[] lines = text.split("\r?\n");
		for (int i = 0; i < lines.length; i++)
		{
			if (lines[i].trim().length() == 0 || lines[i].startsWith("total "))
			{
				continue;
			}
			FileEntry entry = FileEntry.parse(lines[i], remoteDir);
			fileList.addElement(entry);
			if (events != null)
			{
				events.onMessageInfo(entry.getName(), entry.getDescription(), entry.isDirectory(), entry.getSize(), entry.getDate());
			}
		}
	}

	/**
	 * Downloads TransferName to the output stream, or else to the local file Label.
	 */
	public void retrieve() throws ClientException
	{
		ensureConnected();
		OutputStream out = outputStream;
		try
		{
			if (out == null)
			{
				out = new FileOutputStream(localFile());
			}
			transfer("RETR " + remoteFile(), null, out, 0);
		}
		catch (IOException e)
		{
			throw new ClientException(304, "Can't write to LocalFile: " + CryptoException.describe(e));
		}
		finally
		{
			if (outputStream == null)
			{
				closeQuietly(out);
			}
		}
	}

	public void store() throws ClientException
	{
		upload("STOR " + remoteFile());
		if (fileMode.length() > 0)
		{
			expect(command("SITE CHMOD " + fileMode + " " + transferName), 2);
		}
	}

	public void append() throws ClientException
	{
		upload("APPE " + remoteFile());
	}

	/**
	 * Stores the upload under a name the server chooses (STOU); TransferName becomes that name.
	 */
	public void startTransfer() throws ClientException
	{
		upload("STOU");
		int at = startReply.lastIndexOf("FILE:");
		if (at >= 0)
		{
			transferName = startReply.substring(at + 5).trim();
		}
	}

	/**
	 * Checks the control connection between transfers (NOOP).
	 */
	public void finishTransfer() throws ClientException
	{
		ensureConnected();
		expect(command("NOOP"), 2);
	}

	private void upload(String cmd) throws ClientException
	{
		ensureConnected();
		InputStream in = inputStream;
		try
		{
			if (in == null)
			{
				in = new FileInputStream(localFile());
			}
			transfer(cmd, in, null, 1);
		}
		catch (IOException e)
		{
			throw new ClientException(303, "Could not read LocalFile: " + CryptoException.describe(e));
		}
		finally
		{
			if (inputStream == null && in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * Renames the remote file TransferName to RemoteName.
	 */
	public void rename() throws ClientException
	{
		ensureConnected();
		expect(command("RNFR " + remoteFile()), 3);
		if (remoteName.length() == 0)
		{
			throw new ClientException(ERR_ILLEGAL_ARGUMENT, "No new name specified.");
		}
		expect(command("RNTO " + remoteName), 2);
		transferName = remoteName;
	}

	public void deleteFile(String name) throws ClientException
	{
		ensureConnected();
		expect(command("DELE " + name), 2);
	}

	public void makeDirectory(String name) throws ClientException
	{
		ensureConnected();
		expect(command("MKD " + name), 2);
	}

	public void removeDirectory(String name) throws ClientException
	{
		ensureConnected();
		expect(command("RMD " + name), 2);
	}

	/**
	 * Stops the transfer in progress (when called from an event) or asks the server to abort (ABOR).
	 */
	public void abort() throws ClientException
	{
		if (transferring)
		{
			abortRequested = true;
			return;
		}
		ensureConnected();
		command("ABOR");
	}

	/**
	 * Logs off (QUIT) and closes the connection.
	 */
	public void disconnect() throws ClientException
	{
		if (isConnected())
		{
			try
			{
				command("QUIT");
			}
			catch (ClientException e)
			{
			}
		}
		close();
	}

	/**
	 * Closes the connection without logging off.
	 */
	public void close() throws ClientException
	{
		closeSocket();
		loggedIn = false;
		firewall.setConnected(false);
	}

	/**
	 * Closes the connection and sets every property back to its default.
	 */
	public void reset() throws ClientException
	{
		close();
		fileList.removeAllElements();
		host = "";
		port = 21;
		user = "";
		password = "";
		account = "";
		directory = "";
		remoteDir = "";
		transferName = "";
		remoteName = "";
		label = "";
		fileMode = "";
		language = "";
		encoding = "";
		version = "";
		passive = true;
		secureMode = false;
		asciiMode = true;
		transferMode = 0;
		blockSize = 0;
		setMaxLength(60);
		inputStream = null;
		outputStream = null;
		firewall = new FirewallSettings2();
	}

	private void ensureConnected() throws ClientException
	{
		if (!loggedIn || !isConnected())
		{
			if (!autoConnect)
			{
				throw new ClientException(ERR_INVALID_STATE, "Not logged in.");
			}
			open();
		}
	}

	private String remoteFile() throws ClientException
	{
		if (transferName.length() == 0)
		{
			throw new ClientException(ERR_ILLEGAL_ARGUMENT, "No remote file specified.");
		}
		return transferName;
	}

	private File localFile() throws ClientException
	{
		if (label.length() == 0)
		{
			throw new ClientException(ERR_ILLEGAL_ARGUMENT, "No local file or stream specified.");
		}
		return new File(label);
	}

	// Runs a command on a data connection: up (1) sends the input, down (0) fills the output.
	private void transfer(String cmd, InputStream in, OutputStream out, int direction) throws ClientException
	{
		if (transferMode != 0 && cmd.indexOf("LIST") != 0 && cmd.indexOf("NLST") != 0)
		{
			expect(command(transferMode == 1 ? "TYPE A" : "TYPE I"), 2);
		}
		abortRequested = false;
		Socket data = openData(cmd);
		if (events != null && direction >= 0 && cmd.length() > 5)
		{
			events.onStart(cmd.substring(5), direction, label);
		}
		long total = 0;
		boolean stopped = false;
		transferring = true;
		try
		{
			byte[] buffer = new byte[blockSize > 0 ? blockSize : DEFAULT_BUFFER_SIZE];
			if (direction == 1)
			{
				OutputStream dataOut = data.getOutputStream();
				int n;
				while (!abortRequested && (n = in.read(buffer)) > 0)
				{
					dataOut.write(buffer, 0, n);
					total += n;
					fireBlock(direction, total, buffer, n);
				}
				dataOut.flush();
			}
			else
			{
				InputStream dataIn = data.getInputStream();
				int n;
				while (!abortRequested && (n = dataIn.read(buffer)) > 0)
				{
					out.write(buffer, 0, n);
					total += n;
					fireBlock(direction, total, buffer, n);
				}
			}
			stopped = abortRequested;
		}
		catch (IOException e)
		{
			closeQuietly(data);
			readReply();
			throw new ClientException(ERR_CLOSED, "Data connection error: " + CryptoException.describe(e));
		}
		finally
		{
			transferring = false;
		}
		closeQuietly(data);
		if (stopped)
		{
			abortRequested = false;
			command("ABOR");
			if (lastReply.startsWith("426") || lastReply.startsWith("2"))
			{
				readReply();
			}
			if (events != null)
			{
				events.onAbort(direction, "Transfer aborted.");
			}
			return;
		}
		expect(readReply(), 2);
		if (events != null)
		{
			events.onEnd(direction);
		}
	}

	private void fireBlock(int direction, long total, byte[] buffer, int n)
	{
		if (events != null)
		{
			byte[] block = new byte[n];
			System.arraycopy(buffer, 0, block, 0, n);
			events.onBlock(direction, total, n, block);
		}
	}

	private Socket openData(String cmd) throws ClientException
	{
		Socket data = null;
		ServerSocket listener = null;
		try
		{
			if (passive)
			{
				expect(command("PASV"), 2);
				int open = lastReply.indexOf('(');
				int close = lastReply.indexOf(')', open);
				String[] parts = lastReply.substring(open + 1, close).split(",");
				String address = parts[0].trim() + "." + parts[1].trim() + "." + parts[2].trim() + "." + parts[3].trim();
				int dataPort = Integer.parseInt(parts[4].trim()) * 256 + Integer.parseInt(parts[5].trim());
				InetAddress target = getSocket().getInetAddress();
				// through a firewall the data connection goes where the control connection goes
				if (!address.equals("0.0.0.0") && firewall.getType() == 0)
				{
					target = InetAddress.getByName(address);
				}
				data = new Socket();
				data.connect(new InetSocketAddress(target, dataPort), timeout * 1000);
				data.setSoTimeout(timeout * 1000);
				expect(command(cmd), 1);
				startReply = lastReply;
			}
			else
			{
				InetAddress local = getSocket().getLocalAddress();
				listener = new ServerSocket(0, 1, local);
				listener.setSoTimeout(timeout * 1000);
				int localPort = listener.getLocalPort();
				expect(command("PORT " + local.getHostAddress().replace('.', ',') + "," + (localPort >> 8) + "," + (localPort & 0xff)), 2);
				expect(command(cmd), 1);
				startReply = lastReply;
				data = listener.accept();
				data.setSoTimeout(timeout * 1000);
			}
			if (protectData)
			{
				data = new SslSocketHandler(this, this).startClient(data, host);
			}
			return data;
		}
		catch (ClientException e)
		{
			closeQuietly(data);
			throw e;
		}
		catch (Exception e)
		{
			closeQuietly(data);
			throw new ClientException(ERR_CONNECT, "Cannot open the data connection: " + CryptoException.describe(e));
		}
		finally
		{
			if (listener != null)
			{
				try
				{
					listener.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	private void expect(int code, int kind) throws ClientException
	{
		if (code / 100 != kind)
		{
			throw new ClientException(code, "FTP error: " + lastReply);
		}
	}

	private int command(String line) throws ClientException
	{
		return command(line, line);
	}

	private int command(String line, String traced) throws ClientException
	{
		if (!isConnected())
		{
			throw new ClientException(ERR_INVALID_STATE, "Not connected.");
		}
		trace(0, traced);
		try
		{
			writeBytes((line + "\r\n").getBytes(getCharset()));
		}
		catch (ConnectionException e)
		{
			loggedIn = false;
			throw new ClientException(e);
		}
		catch (IOException e)
		{
			throw new ClientException(e);
		}
		return readReply();
	}

	// Reads a reply, all its lines when it has several, and returns its code.
	private int readReply() throws ClientException
	{
		try
		{
			String line = decode(readLine());
			trace(1, line);
			StringBuffer text = new StringBuffer(line);
			if (line.length() > 3 && line.charAt(3) == '-')
			{
				String end = line.substring(0, 3) + " ";
				do
				{
					line = decode(readLine());
					trace(1, line);
					text.append("\r\n").append(line);
				}
				while (!line.startsWith(end));
			}
			int code = Integer.parseInt(line.substring(0, 3));
			lastReply = text.toString();
			if (events != null)
			{
				events.onStatusCode(code);
			}
			return code;
		}
		catch (ConnectionException e)
		{
			loggedIn = false;
			throw new ClientException(e);
		}
		catch (RuntimeException e)
		{
			throw new ClientException(ERR_INVALID_STATE, "Invalid server response.");
		}
	}

	private String decode(String line)
	{
		try
		{
			return new String(line.getBytes("ISO-8859-1"), getCharset());
		}
		catch (IOException e)
		{
			return line;
		}
	}

	protected void trace(int direction, String line)
	{
		if (events != null)
		{
			events.onNotice(direction, line);
		}
	}

	private static void closeQuietly(Object o)
	{
		try
		{
			if (o instanceof Socket)
			{
				((Socket)o).close();
			}
			else if (o instanceof OutputStream)
			{
				((OutputStream)o).close();
			}
		}
		catch (IOException e)
		{
		}
	}
}
