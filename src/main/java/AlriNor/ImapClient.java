package AlriNor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An IMAP4rev1 client: mailboxes, message listing and search, message and part download, flags,
 * Gmail labels, copy and move, append. Answers come back through the properties and the events;
 * a listener given at construction gets every event.
 */
public class ImapClient extends SocketComponent
{
	public static final int ERR_NOT_CONNECTED = 107;
	public static final int ERR_PROTOCOL = 118;
	public static final int ERR_FILE = 300;

	private static final int FETCH_NONE = 0;
	private static final int FETCH_INFO = 1;
	private static final int FETCH_HEADERS = 2;
	private static final int FETCH_TEXT = 3;
	private static final int FETCH_PART = 4;

	private ImapEventListener listener = null;
	private int tagCount = 0;
	private boolean busy = false;
	private String capabilities = "";
	private int authMechanism = 0;
	private String authorization = "";

	private boolean uidMode = false;
	private boolean autoDecode = false;
	private boolean overwrite = false;
	private String localFile = "";
	private String fetchItems = "(FLAGS INTERNALDATE RFC822.SIZE ENVELOPE BODYSTRUCTURE)";
	private boolean fetchAfterSearch = true;
	private boolean checkGmailExtensions = true;
	private String sortCriteria = "";
	private String storeAttribute = "";
	private String storeValue = "";
	private String flags = "";
	private String labels = "";

	private String mailbox = "";
	private int messageCount = 0;
	private int recentCount = 0;
	private String mailboxFlags = "";
	private Vector mailboxList = new Vector();
	private Vector searchResults = new Vector();

	private String messageSet = "";
	private int fetchMode = FETCH_NONE;
	private String fetchPartId = "";
	private int fetchCount = 0;
	private String infoSequence = "";
	private String messageFrom = "";
	private String messageSubject = "";
	private String messageDate = "";
	private String messageFlags = "";
	private long messageSize = 0;
	private String messageLabels = "";
	private String messageThreadId = "";
	private String messageGmailId = "";
	private Vector recipients = new Vector();
	private String messageHeaders = "";
	private String messageText = "";
	private byte[] messageBytes = EMPTY_BYTES;

	public ImapClient(ImapEventListener listener)
	{
		super(new Object());
		this.listener = listener;
	}

	public ImapClient(Object parent, Object lock)
	{
		super(lock == null ? new Object() : lock);
	}

	public void setListener(ImapEventListener listener)
	{
		this.listener = listener;
	}

	// ********** Settings **********

	public void setUidMode(boolean uidMode)
	{
		this.uidMode = uidMode;
	}

	public void setAutoDecode(boolean autoDecode)
	{
		this.autoDecode = autoDecode;
	}

	public void setOverwrite(boolean overwrite)
	{
		this.overwrite = overwrite;
	}

	/** The file fetchMessagePart writes the part to; empty keeps it in memory. */
	public void setLocalFile(String localFile)
	{
		this.localFile = nz(localFile);
	}

	public void setAuthorization(String authorization)
	{
		this.authorization = nz(authorization);
	}

	/** 7 is XOAUTH2 with the authorization; otherwise LOGIN with the user and password. */
	public void setAuthMechanism(int mechanism)
	{
		authMechanism = mechanism;
	}

	public void setFetchItems(String items)
	{
		fetchItems = nz(items);
	}

	public void setSortCriteria(String criteria)
	{
		sortCriteria = nz(criteria).trim();
	}

	public void setMailbox(String mailbox)
	{
		this.mailbox = nz(mailbox);
	}

	public String getMailbox()
	{
		return mailbox;
	}

	public void setMessageSet(String messageSet)
	{
		this.messageSet = nz(messageSet).trim();
	}

	public String getMessageSet()
	{
		return messageSet;
	}

	/** The flags APPEND gives the message and removeFlags and replaceFlags store. */
	public void setFlags(String flags)
	{
		this.flags = nz(flags);
	}

	public void setLabels(String labels)
	{
		this.labels = nz(labels);
	}

	/** The STORE item the flag methods change instead of FLAGS, e.g. X-GM-LABELS. */
	public void setStoreAttribute(String attribute)
	{
		storeAttribute = nz(attribute);
	}

	/** The value the flag methods store instead of their own, while set. */
	public void setStoreValue(String value)
	{
		storeValue = nz(value);
	}

	public String config(String setting)
	{
		return handleConfig(new ConfigReader(setting));
	}

	protected String handleConfig(ConfigReader cfg)
	{
		if (cfg.isName("FetchOption"))
		{
			if (cfg.isGet())
			{
				return fetchItems;
			}
			fetchItems = cfg.getValue();
		}
		else if (cfg.isName("FetchAfterSearch"))
		{
			if (cfg.isGet())
			{
				return "" + fetchAfterSearch;
			}
			fetchAfterSearch = cfg.getBoolean();
		}
		else if (cfg.isName("CheckGmailExtensions"))
		{
			if (cfg.isGet())
			{
				return "" + checkGmailExtensions;
			}
			checkGmailExtensions = cfg.getBoolean();
		}
		else if (cfg.isName("Idle"))
		{
			if (cfg.isGet())
			{
				return "" + isIdling();
			}
		}
		else if (cfg.isName("SynchronizeEvents"))
		{
			// events are always fired on the calling thread
			if (cfg.isGet())
			{
				return "true";
			}
		}
		else
		{
			return super.handleConfig(cfg);
		}
		return "";
	}

	/** True while no command is running. */
	public boolean isIdling()
	{
		return !busy;
	}

	// ********** Connection **********

	public void connect()
	{
		if (isConnected())
		{
			return;
		}
		capabilities = "";
		openSocket(143, 993);
		try
		{
			Response greeting = readResponse();
			if (greeting.keyword.equals("BYE"))
			{
				throw new ConnectionException(ERR_PROTOCOL, "Server refused the connection: " + greeting.text);
			}
			if (!secure && sslStartMode == 0)
			{
				execute("CAPABILITY");
			}
			if (!secure && (sslStartMode == 2 || (sslStartMode == 0 && hasCapability(capabilities, "STARTTLS"))))
			{
				execute("STARTTLS");
				startTls();
			}
			if (!greeting.keyword.equals("PREAUTH"))
			{
				login();
			}
			execute("CAPABILITY");
		}
		catch (RuntimeException e)
		{
			closeSocket();
			throw e;
		}
		onConnectionStatus("Connected", 0, "Connected to " + mailServer + ".");
	}

	private void login()
	{
		if (authMechanism == 7 && authorization.length() > 0)
		{
			String token = "user=" + user + "\u0001auth=" + authorization + "\u0001\u0001";
			execute("AUTHENTICATE XOAUTH2", "AUTHENTICATE XOAUTH2", new byte[][] { bytes(Base64.getEncoder().encodeToString(bytes(token)) + "\r\n") }, new String[] { "********" });
		}
		else
		{
			execute("LOGIN " + quote(user) + " " + quote(password), "LOGIN " + quote(user) + " ********", null, null);
		}
	}

	public void disconnect()
	{
		if (!isConnected())
		{
			return;
		}
		try
		{
			execute("LOGOUT");
		}
		catch (ConnectionException e)
		{
		}
		finally
		{
			closeSocket();
		}
		onConnectionStatus("Disconnected", 0, "Disconnected from " + mailServer + ".");
	}

	/** Closes the connection without logging out. */
	public void abortConnection()
	{
		closeSocket();
	}

	public void dispose()
	{
		if (isConnected())
		{
			disconnect();
		}
		listener = null;
	}

	/** Sends a command as it is; each answer line comes as a response line event. */
	public void sendCommand(String command)
	{
		execute(command);
	}

	/** The number of words in a text, a quoted string counting as one. */
	public int countTokens(String text)
	{
		int count = 0;
		boolean inToken = false;
		boolean inQuote = false;
		for (int i = 0; text != null && i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (inQuote)
			{
				if (c == '\\')
				{
					i++;
				}
				else if (c == '"')
				{
					inQuote = false;
				}
			}
			else if (c == ' ' || c == '\t' || c == '\r' || c == '\n')
			{
				inToken = false;
			}
			else
			{
				if (!inToken)
				{
					count++;
					inToken = true;
				}
				if (c == '"')
				{
					inQuote = true;
				}
			}
		}
		return count;
	}

	// ********** Mailboxes **********

	public void selectMailbox()
	{
		openMailbox("SELECT");
	}

	public void examineMailbox()
	{
		openMailbox("EXAMINE");
	}

	private void openMailbox(String verb)
	{
		messageCount = 0;
		recentCount = 0;
		mailboxFlags = "";
		execute(verb + " " + astring(mailbox));
	}

	public int getMessageCount()
	{
		return messageCount;
	}

	public int getRecentCount()
	{
		return recentCount;
	}

	public String getMailboxFlags()
	{
		return mailboxFlags;
	}

	public void createMailbox()
	{
		execute("CREATE " + astring(mailbox));
	}

	public void deleteMailbox()
	{
		execute("DELETE " + astring(mailbox));
	}

	public void renameMailbox(String newName)
	{
		execute("RENAME " + astring(mailbox) + " " + astring(nz(newName)));
	}

	public void subscribeMailbox()
	{
		execute("SUBSCRIBE " + astring(mailbox));
	}

	public void unsubscribeMailbox()
	{
		execute("UNSUBSCRIBE " + astring(mailbox));
	}

	/** LIST with the mailbox as the pattern. */
	public void listMailboxes()
	{
		mailboxList.clear();
		execute("LIST \"\" " + astring(mailbox.length() == 0 ? "*" : mailbox));
	}

	/** LSUB with the mailbox as the pattern. */
	public void listSubscribedMailboxes()
	{
		mailboxList.clear();
		execute("LSUB \"\" " + astring(mailbox.length() == 0 ? "*" : mailbox));
	}

	public int getMailboxListCount()
	{
		return mailboxList.size();
	}

	public String getMailboxListName(int index)
	{
		return (String)mailboxList.get(index);
	}

	public void expunge()
	{
		execute("EXPUNGE");
	}

	/** GETACL; each entry comes as an attribute event. */
	public void getMailboxACL()
	{
		execute("GETACL " + astring(mailbox));
	}

	public void setMailboxACL(String user, String rights)
	{
		execute("SETACL " + astring(mailbox) + " " + astring(nz(user)) + " " + astring(nz(rights)));
	}

	public void deleteMailboxACL(String user)
	{
		execute("DELETEACL " + astring(mailbox) + " " + astring(nz(user)));
	}

	// ********** Messages **********

	/** FETCH of the fetch items; each message fires its part events, then its envelope event. */
	public void fetchMessageInfo()
	{
		fetchCount = 0;
		runFetch(FETCH_INFO, fetchItems);
	}

	public int getFetchCount()
	{
		return fetchCount;
	}

	public void fetchMessageHeaders()
	{
		messageHeaders = "";
		runFetch(FETCH_HEADERS, "(BODY.PEEK[HEADER])");
	}

	public void fetchMessageText()
	{
		messageText = "";
		messageBytes = EMPTY_BYTES;
		runFetch(FETCH_TEXT, "(BODY.PEEK[TEXT])");
	}

	/** One part, decoded when AutoDecode is on, kept or written to the local file. */
	public void fetchMessagePart(String partId)
	{
		String file = localFile;
		if (file.length() > 0 && !overwrite && new File(file).exists())
		{
			throw new ConnectionException(ERR_FILE, "File \"" + file + "\" already exists.");
		}
		messageText = "";
		messageBytes = EMPTY_BYTES;
		fetchPartId = nz(partId);
		runFetch(FETCH_PART, "(BODYSTRUCTURE BODY.PEEK[" + fetchPartId + "])");
		if (file.length() > 0)
		{
			FileOutputStream out = null;
			try
			{
				out = new FileOutputStream(file);
				out.write(messageBytes);
			}
			catch (IOException e)
			{
				throw new ConnectionException(ERR_FILE, "Cannot write \"" + file + "\": " + CryptoException.describe(e));
			}
			finally
			{
				if (out != null)
				{
					try
					{
						out.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
	}

	private void runFetch(int mode, String items)
	{
		fetchMode = mode;
		try
		{
			execute(command("FETCH") + " " + messageSet + " " + items);
		}
		finally
		{
			fetchMode = FETCH_NONE;
		}
	}

	public String getMessageHeaders()
	{
		return messageHeaders;
	}

	public String getMessageText()
	{
		return messageText;
	}

	/** The message APPEND sends. */
	public void setMessageText(String text)
	{
		messageText = nz(text);
	}

	public byte[] getMessageBytes()
	{
		return messageBytes;
	}

	public String getMessageFrom()
	{
		return messageFrom;
	}

	public String getMessageSubject()
	{
		return messageSubject;
	}

	public String getMessageDate()
	{
		return messageDate;
	}

	public long getMessageSize()
	{
		return messageSize;
	}

	public String getMessageFlags()
	{
		return messageFlags;
	}

	public String getMessageLabels()
	{
		return messageLabels;
	}

	public String getMessageThreadId()
	{
		return messageThreadId;
	}

	/** The Gmail message id (X-GM-MSGID). */
	public String getMessageId()
	{
		return messageGmailId;
	}

	public int getRecipientCount()
	{
		return recipients.size();
	}

	/** 0 To, 1 Cc, 2 Bcc. */
	public int getRecipientType(int index)
	{
		return Integer.parseInt(((String[])recipients.get(index))[0]);
	}

	public String getRecipientName(int index)
	{
		return ((String[])recipients.get(index))[1];
	}

	public String getRecipientAddress(int index)
	{
		return ((String[])recipients.get(index))[2];
	}

	/**
	 * SEARCH (or SORT, with sort criteria) in the selected mailbox. With FetchAfterSearch the hits are
	 * fetched; without it each hit fires an envelope event carrying only its id.
	 */
	public void searchMailbox(String criteria)
	{
		String query = buildSearchCriteria(nz(criteria).trim());
		if (query.trim().length() == 0)
		{
			query = "ALL";
		}
		searchResults.clear();
		String line = (sortCriteria.length() > 0) ? command("SORT") + " " + parenthesize(sortCriteria) + " UTF-8 " : command("SEARCH") + " ";
		if (!isAscii(query))
		{
			if (sortCriteria.length() == 0)
			{
				line = line + "CHARSET UTF-8 ";
			}
			executeWithLiterals(line + query);
		}
		else
		{
			execute(line + query);
		}
		if (fetchAfterSearch)
		{
			if (!searchResults.isEmpty())
			{
				messageSet = join(searchResults, ",");
				fetchMessageInfo();
			}
			return;
		}
		for (int i = 0; i < searchResults.size(); i++)
		{
			clearMessage();
			onMessagePart((String)searchResults.get(i), "", "", "", "", 0, "", "", "");
		}
	}

	protected String buildSearchCriteria(String query)
	{
		return query;
	}

	public void addFlags(String flags)
	{
		store("+", flags);
	}

	public void removeFlags()
	{
		store("-", flags);
	}

	public void replaceFlags()
	{
		store("", flags);
	}

	/** Clears all flags of the messages. */
	public void resetFlags()
	{
		storeItem("", "FLAGS", "");
	}

	public void deleteMessages()
	{
		storeItem("+", "FLAGS", "\\Deleted");
	}

	public void addLabels(String labels)
	{
		storeItem("+", "X-GM-LABELS", nz(labels));
	}

	public void removeLabels()
	{
		storeItem("-", "X-GM-LABELS", labels);
	}

	/** Clears all Gmail labels of the messages. */
	public void resetLabels()
	{
		storeItem("", "X-GM-LABELS", "");
	}

	private void store(String sign, String value)
	{
		String item = storeAttribute.length() > 0 ? storeAttribute : "FLAGS";
		if (storeValue.length() > 0)
		{
			value = storeValue;
		}
		storeItem(sign, item, nz(value));
	}

	private void storeItem(String sign, String item, String value)
	{
		execute(command("STORE") + " " + messageSet + " " + sign + item + " " + parenthesize(value));
	}

	/** Moves the messages to the mailbox: MOVE where the server has it, else COPY, \Deleted and EXPUNGE. */
	public void moveToMailbox()
	{
		if (hasCapability(capabilities, "MOVE"))
		{
			execute(command("MOVE") + " " + messageSet + " " + astring(mailbox));
			return;
		}
		execute(command("COPY") + " " + messageSet + " " + astring(mailbox));
		storeItem("+", "FLAGS.SILENT", "\\Deleted");
		execute("EXPUNGE");
	}

	/** APPEND of the message text to the mailbox, with the flags. */
	public void appendToMailbox()
	{
		byte[] data = bytes(messageText);
		String line = "APPEND " + astring(mailbox);
		if (flags.trim().length() > 0)
		{
			line = line + " " + parenthesize(flags);
		}
		line = line + " {" + data.length + "}";
		byte[] chunk = new byte[data.length + 2];
		System.arraycopy(data, 0, chunk, 0, data.length);
		System.arraycopy(CRLF_BYTES, 0, chunk, data.length, 2);
		onStartTransfer(0);
		execute(line, line, new byte[][] { chunk }, new String[] { "[" + data.length + " bytes]" });
		onTransfer(0, messageText);
		onEndTransfer(0);
	}

	// ********** Events **********

	public void onConnectionStatus(String event, int statusCode, String description)
	{
		if (listener != null)
		{
			listener.onConnectionStatus(event, statusCode, description);
		}
	}

	public void onHeader(String field, String value)
	{
		if (listener != null)
		{
			listener.onHeader(field, value);
		}
	}

	public void onAttribute(String mailbox, String user, String rights)
	{
		if (listener != null)
		{
			listener.onAttribute(mailbox, user, rights);
		}
	}

	public void onElement(String name, String delimiter, String flags)
	{
		if (listener != null)
		{
			listener.onElement(name, delimiter, flags);
		}
	}

	public void onMessageInfo(String partId, long size, String contentType, String fileName, String parameters,
		String encoding, String disposition, String description, String language)
	{
		if (listener != null)
		{
			listener.onMessageInfo(partId, size, contentType, fileName, parameters, encoding, disposition, description, language);
		}
	}

	public void onMessagePart(String id, String subject, String date, String from, String flags, long size,
		String gmailMsgId, String gmailThreadId, String gmailLabels)
	{
		if (listener != null)
		{
			listener.onMessagePart(id, subject, date, from, flags, size, gmailMsgId, gmailThreadId, gmailLabels);
		}
	}

	public void onResponseLine(int direction, String line)
	{
		if (listener != null)
		{
			listener.onResponseLine(direction, line);
		}
	}

	public void onStartTransfer(int direction)
	{
		if (listener != null)
		{
			listener.onStartTransfer(direction);
		}
	}

	public void onEndTransfer(int direction)
	{
		if (listener != null)
		{
			listener.onEndTransfer(direction);
		}
	}

	public void onTransfer(int direction, String text)
	{
		if (listener != null)
		{
			listener.onTransfer(direction, text);
		}
	}

	protected void trace(int direction, String line)
	{
		onResponseLine(direction, line);
	}

	// ********** Protocol **********

	private String command(String verb)
	{
		return uidMode ? "UID " + verb : verb;
	}

	private String execute(String line)
	{
		return execute(line, line, null, null);
	}

	/**
	 * Sends a tagged command and reads up to its completion, handling the untagged answers. Each
	 * continuation request gets the next chunk (a literal and the command text after it), later ones an
	 * empty line. NO or BAD throws.
	 */
	private String execute(String line, String traced, byte[][] chunks, String[] chunkTraces)
	{
		if (!isConnected())
		{
			throw new ConnectionException(ERR_NOT_CONNECTED, "Not connected to an IMAP server.");
		}
		synchronized (lock)
		{
			busy = true;
			try
			{
				String tag = "a" + (++tagCount);
				writeLine(tag + " " + line, tag + " " + traced);
				int sent = 0;
				while (true)
				{
					Response r = readResponse();
					if (r.continuation)
					{
						if (chunks != null && sent < chunks.length)
						{
							trace(0, chunkTraces[sent]);
							writeBytes(chunks[sent]);
							sent++;
						}
						else
						{
							writeLine("");
						}
					}
					else if (r.tag.equals("*"))
					{
						handleUntagged(r);
					}
					else if (r.tag.equals(tag))
					{
						if (!r.keyword.equals("OK"))
						{
							throw new ConnectionException(ERR_PROTOCOL, r.keyword + " " + r.text);
						}
						return r.text;
					}
				}
			}
			finally
			{
				busy = false;
			}
		}
	}

	// Sends the quoted strings that are not ASCII as UTF-8 literals.
	private void executeWithLiterals(String line)
	{
		Vector texts = new Vector();
		Vector literals = new Vector();
		StringBuffer text = new StringBuffer();
		int pos = 0;
		while (pos < line.length())
		{
			char c = line.charAt(pos);
			if (c != '"')
			{
				text.append(c);
				pos++;
				continue;
			}
			int end = pos + 1;
			StringBuffer value = new StringBuffer();
			while (end < line.length() && line.charAt(end) != '"')
			{
				if (line.charAt(end) == '\\' && end + 1 < line.length())
				{
					end++;
				}
				value.append(line.charAt(end));
				end++;
			}
			if (isAscii(value.toString()))
			{
				text.append(line.substring(pos, Math.min(end + 1, line.length())));
			}
			else
			{
				byte[] data = bytes(value.toString());
				text.append("{" + data.length + "}");
				texts.add(text.toString());
				literals.add(data);
				text.setLength(0);
			}
			pos = end + 1;
		}
		if (literals.isEmpty())
		{
			execute(line);
			return;
		}
		byte[][] chunks = new byte[literals.size()][];
		String[] traces = new String[literals.size()];
		for (int i = 0; i < chunks.length; i++)
		{
			String after = (i + 1 < texts.size()) ? (String)texts.get(i + 1) : text.toString();
			byte[] literal = (byte[])literals.get(i);
			byte[] rest = bytes(after + "\r\n");
			chunks[i] = new byte[literal.length + rest.length];
			System.arraycopy(literal, 0, chunks[i], 0, literal.length);
			System.arraycopy(rest, 0, chunks[i], literal.length, rest.length);
			traces[i] = "[" + literal.length + " bytes]" + after;
		}
		String first = (String)texts.get(0);
		execute(first, first, chunks, traces);
	}

	private static boolean isAscii(String s)
	{
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) >= 128)
			{
				return false;
			}
		}
		return true;
	}

	private Response readResponse()
	{
		Response r = new Response();
		String line = readLine();
		trace(1, line);
		r.lines.add(line);
		int size;
		while ((size = literalSize(line)) >= 0)
		{
			r.literals.add(readBytes(size));
			line = readLine();
			trace(1, line);
			r.lines.add(line);
		}
		r.start();
		return r;
	}

	private static int literalSize(String line)
	{
		if (!line.endsWith("}"))
		{
			return -1;
		}
		int open = line.lastIndexOf('{');
		if (open < 0)
		{
			return -1;
		}
		String number = line.substring(open + 1, line.length() - 1);
		if (number.endsWith("+"))
		{
			number = number.substring(0, number.length() - 1);
		}
		if (number.length() == 0)
		{
			return -1;
		}
		for (int i = 0; i < number.length(); i++)
		{
			if (!Character.isDigit(number.charAt(i)))
			{
				return -1;
			}
		}
		return Integer.parseInt(number);
	}

	private void handleUntagged(Response r)
	{
		String k = r.keyword;
		if (k.equals("EXISTS"))
		{
			messageCount = Integer.parseInt(r.number);
		}
		else if (k.equals("RECENT"))
		{
			recentCount = Integer.parseInt(r.number);
		}
		else if (k.equals("EXPUNGE"))
		{
			if (messageCount > 0)
			{
				messageCount--;
			}
		}
		else if (k.equals("FLAGS"))
		{
			mailboxFlags = join(r.next(), " ");
		}
		else if (k.equals("CAPABILITY"))
		{
			capabilities = r.rest();
		}
		else if (k.equals("OK") && r.text.toUpperCase().startsWith("[CAPABILITY "))
		{
			capabilities = r.text.substring(12, Math.max(12, r.text.indexOf(']')));
		}
		else if (k.equals("LIST") || k.equals("LSUB"))
		{
			String attributes = join(r.next(), " ");
			String delimiter = text(r.next());
			String name = text(r.next());
			mailboxList.add(name);
			onElement(name, delimiter, attributes);
		}
		else if (k.equals("SEARCH") || k.equals("SORT"))
		{
			while (!r.atEnd())
			{
				Object id = r.next();
				if (id instanceof String)
				{
					searchResults.add(id);
				}
			}
		}
		else if (k.equals("ACL"))
		{
			String name = text(r.next());
			while (!r.atEnd())
			{
				String id = text(r.next());
				String rights = text(r.next());
				onAttribute(name, id, rights);
			}
		}
		else if (k.equals("FETCH"))
		{
			Object items = r.next();
			if (items instanceof Vector && fetchMode != FETCH_NONE)
			{
				handleFetch(r.number, (Vector)items);
			}
		}
	}

	private void handleFetch(String sequence, Vector items)
	{
		Hashtable values = new Hashtable();
		Object section = null;
		for (int i = 0; i + 1 < items.size(); i += 2)
		{
			String name = text(items.get(i)).toUpperCase();
			Object value = items.get(i + 1);
			if (name.startsWith("BODY[") || name.startsWith("RFC822.HEADER") || name.startsWith("RFC822.TEXT"))
			{
				section = value;
			}
			else if (value != null)
			{
				values.put(name, value);
			}
		}
		if (fetchMode == FETCH_INFO)
		{
			messageInfo(sequence, values);
		}
		else if (fetchMode == FETCH_HEADERS)
		{
			messageHeaders = text(section);
			onStartTransfer(1);
			onTransfer(1, messageHeaders);
			onEndTransfer(1);
			fireHeaders(messageHeaders);
		}
		else if (fetchMode == FETCH_TEXT)
		{
			messageBytes = raw(section);
			messageText = text(section);
			onStartTransfer(1);
			onTransfer(1, messageText);
			onEndTransfer(1);
		}
		else if (fetchMode == FETCH_PART)
		{
			messagePart(values, raw(section));
		}
	}

	private void messageInfo(String sequence, Hashtable values)
	{
		if (!sequence.equals(infoSequence))
		{
			clearMessage();
		}
		infoSequence = sequence;
		String id = sequence;
		if (uidMode && values.containsKey("UID"))
		{
			id = text(values.get("UID"));
		}
		if (values.containsKey("FLAGS"))
		{
			messageFlags = join(values.get("FLAGS"), " ");
		}
		if (values.containsKey("RFC822.SIZE"))
		{
			messageSize = Long.parseLong(text(values.get("RFC822.SIZE")));
		}
		if (values.get("ENVELOPE") instanceof Vector)
		{
			readEnvelope((Vector)values.get("ENVELOPE"));
		}
		if (messageDate.length() == 0 && values.containsKey("INTERNALDATE"))
		{
			messageDate = text(values.get("INTERNALDATE"));
		}
		if (values.containsKey("X-GM-LABELS"))
		{
			messageLabels = joinLabels(values.get("X-GM-LABELS"));
		}
		if (values.containsKey("X-GM-THRID"))
		{
			messageThreadId = text(values.get("X-GM-THRID"));
		}
		if (values.containsKey("X-GM-MSGID"))
		{
			messageGmailId = text(values.get("X-GM-MSGID"));
		}
		Object structure = values.containsKey("BODYSTRUCTURE") ? values.get("BODYSTRUCTURE") : values.get("BODY");
		if (structure instanceof Vector)
		{
			Vector parts = new Vector();
			collectParts((Vector)structure, "", parts);
			for (int i = 0; i < parts.size(); i++)
			{
				PartInfo p = (PartInfo)parts.get(i);
				onMessageInfo(p.id, p.size, p.contentType, p.fileName, p.parameters, p.encoding, p.disposition, p.description, p.language);
			}
		}
		fetchCount++;
		onMessagePart(id, messageSubject, messageDate, messageFrom, messageFlags, messageSize, messageGmailId, messageThreadId, messageLabels);
	}

	private void clearMessage()
	{
		messageFrom = "";
		messageSubject = "";
		messageDate = "";
		messageFlags = "";
		messageSize = 0;
		messageLabels = "";
		messageThreadId = "";
		messageGmailId = "";
		recipients.clear();
	}

	// ENVELOPE: date, subject, from, sender, reply-to, to, cc, bcc, in-reply-to, message-id.
	private void readEnvelope(Vector envelope)
	{
		messageDate = text(envelope.get(0));
		messageSubject = MimeProcessor.decodeHeaderText(text(envelope.get(1)));
		messageFrom = "";
		Vector from = addresses(envelope.get(2));
		if (!from.isEmpty())
		{
			String[] a = (String[])from.get(0);
			messageFrom = (a[0].length() > 0) ? a[0] + " <" + a[1] + ">" : a[1];
		}
		recipients.clear();
		for (int type = 0; type < 3; type++)
		{
			Vector list = addresses(envelope.get(5 + type));
			for (int i = 0; i < list.size(); i++)
			{
				String[] a = (String[])list.get(i);
				recipients.add(new String[] { "" + type, a[0], a[1] });
			}
		}
	}

	// The (name, address) pairs of an address list, without the group markers.
	private static Vector addresses(Object list)
	{
		Vector result = new Vector();
		if (list instanceof Vector)
		{
			Vector v = (Vector)list;
			for (int i = 0; i < v.size(); i++)
			{
				if (!(v.get(i) instanceof Vector))
				{
					continue;
				}
				Vector a = (Vector)v.get(i);
				String mailboxName = text(a.get(2));
				String host = text(a.get(3));
				if (a.get(3) == null)
				{
					continue;
				}
				String address = host.length() > 0 ? mailboxName + "@" + host : mailboxName;
				result.add(new String[] { MimeProcessor.decodeHeaderText(text(a.get(0))), address });
			}
		}
		return result;
	}

	private void messagePart(Hashtable values, byte[] data)
	{
		PartInfo part = null;
		Object structure = values.get("BODYSTRUCTURE");
		if (structure instanceof Vector)
		{
			Vector parts = new Vector();
			collectParts((Vector)structure, "", parts);
			for (int i = 0; i < parts.size(); i++)
			{
				if (((PartInfo)parts.get(i)).id.equals(fetchPartId))
				{
					part = (PartInfo)parts.get(i);
				}
			}
		}
		String charset = "";
		if (part != null)
		{
			charset = nz((String)part.params.get("charset"));
			if (autoDecode)
			{
				if (part.encoding.equals("base64"))
				{
					data = Base64.getMimeDecoder().decode(data);
				}
				else if (part.encoding.equals("quoted-printable"))
				{
					data = Transcoder.decodeQuotedPrintable(data);
				}
			}
		}
		messageBytes = data;
		messageText = charset.length() > 0 ? MimeProcessor.toText(data, charset) : text(data);
		onStartTransfer(1);
		onTransfer(1, messageText);
		onEndTransfer(1);
	}

	// The leaf parts of a BODY or BODYSTRUCTURE, numbered as BODY[...] numbers them.
	private static void collectParts(Vector body, String id, Vector result)
	{
		if (body.size() > 0 && body.get(0) instanceof Vector)
		{
			int n = 0;
			for (int i = 0; i < body.size() && body.get(i) instanceof Vector; i++)
			{
				n++;
				collectParts((Vector)body.get(i), id.length() == 0 ? "" + n : id + "." + n, result);
			}
			return;
		}
		PartInfo p = new PartInfo();
		p.id = id.length() == 0 ? "1" : id;
		String type = text(body.get(0)).toLowerCase();
		String subtype = text(body.get(1)).toLowerCase();
		p.contentType = type + "/" + subtype;
		p.parameters = readParameters(body.get(2), p.params);
		p.description = MimeProcessor.decodeHeaderText(text(body.get(4)));
		p.encoding = text(body.get(5)).toLowerCase();
		p.size = (body.get(6) == null) ? 0 : Long.parseLong(text(body.get(6)));
		int extension = 7;
		if (type.equals("text"))
		{
			extension = 8;
		}
		else if (type.equals("message") && subtype.equals("rfc822"))
		{
			extension = 10;
		}
		Hashtable dispositionParams = new Hashtable();
		if (body.size() > extension + 1 && body.get(extension + 1) instanceof Vector)
		{
			Vector d = (Vector)body.get(extension + 1);
			p.disposition = text(d.get(0)).toLowerCase();
			if (d.size() > 1)
			{
				readParameters(d.get(1), dispositionParams);
			}
		}
		if (body.size() > extension + 2)
		{
			p.language = join(body.get(extension + 2), " ");
		}
		p.fileName = nz((String)dispositionParams.get("filename"));
		if (p.fileName.length() == 0)
		{
			p.fileName = nz((String)p.params.get("name"));
		}
		result.add(p);
	}

	// Reads a (name value ...) list into the table; returns them as header parameters.
	private static String readParameters(Object list, Hashtable params)
	{
		StringBuffer text = new StringBuffer();
		if (list instanceof Vector)
		{
			Vector v = (Vector)list;
			for (int i = 0; i + 1 < v.size(); i += 2)
			{
				String name = text(v.get(i)).toLowerCase();
				String value = text(v.get(i + 1));
				if (text.length() > 0)
				{
					text.append("; ");
				}
				text.append(name).append("=\"").append(value).append("\"");
				if (name.endsWith("*"))
				{
					name = name.substring(0, name.length() - 1);
					value = MimeProcessor.decodeExtendedValue(value);
				}
				else
				{
					value = MimeProcessor.decodeHeaderText(value);
				}
				params.put(name, value);
			}
		}
		return text.toString();
	}

	private void fireHeaders(String headers)
	{
		String[] lines = headers.split("\r\n|\n");
		String name = null;
		StringBuffer value = new StringBuffer();
		for (int i = 0; i <= lines.length; i++)
		{
			String line = (i < lines.length) ? lines[i] : "";
			if (line.length() > 0 && (line.charAt(0) == ' ' || line.charAt(0) == '\t'))
			{
				value.append(' ').append(line.trim());
				continue;
			}
			if (name != null)
			{
				onHeader(name, value.toString());
				name = null;
			}
			int colon = line.indexOf(':');
			if (colon > 0)
			{
				name = line.substring(0, colon).trim();
				value.setLength(0);
				value.append(line.substring(colon + 1).trim());
			}
		}
	}

	// ********** Helpers **********

	private static boolean hasCapability(String list, String name)
	{
		String[] words = list.toUpperCase().replace('[', ' ').replace(']', ' ').split(" ");
		for (int i = 0; i < words.length; i++)
		{
			if (words[i].equals(name))
			{
				return true;
			}
		}
		return false;
	}

	private static String nz(String s)
	{
		return (s == null) ? "" : s;
	}

	private static byte[] bytes(String s)
	{
		try
		{
			return s.getBytes("UTF-8");
		}
		catch (IOException e)
		{
			throw new ConnectionException(e);
		}
	}

	// A value as text: literals and quoted strings in UTF-8 where they are, else byte for byte.
	private static String text(Object value)
	{
		if (value == null)
		{
			return "";
		}
		if (value instanceof Vector)
		{
			return join(value, " ");
		}
		return MimeProcessor.toText(raw(value), "UTF-8");
	}

	private static byte[] raw(Object value)
	{
		if (value == null)
		{
			return EMPTY_BYTES;
		}
		if (value instanceof byte[])
		{
			return (byte[])value;
		}
		try
		{
			return ((String)value).getBytes("ISO-8859-1");
		}
		catch (IOException e)
		{
			throw new ConnectionException(e);
		}
	}

	private static String join(Object list, String separator)
	{
		if (!(list instanceof Vector))
		{
			return text(list);
		}
		Vector v = (Vector)list;
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < v.size(); i++)
		{
			if (i > 0)
			{
				text.append(separator);
			}
			text.append(v.get(i) instanceof Vector ? "(" + join(v.get(i), separator) + ")" : text(v.get(i)));
		}
		return text.toString();
	}

	private static String joinLabels(Object list)
	{
		if (!(list instanceof Vector))
		{
			return text(list);
		}
		Vector v = (Vector)list;
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < v.size(); i++)
		{
			String label = text(v.get(i));
			if (text.length() > 0)
			{
				text.append(' ');
			}
			text.append(label.indexOf(' ') >= 0 ? quote(label) : label);
		}
		return text.toString();
	}

	private static String quote(String s)
	{
		StringBuffer q = new StringBuffer("\"");
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '"' || c == '\\')
			{
				q.append('\\');
			}
			q.append(c);
		}
		return q.append('"').toString();
	}

	// A mailbox or an argument as an IMAP astring: as it is when already quoted or plain, else quoted.
	private static String astring(String s)
	{
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
		{
			return s;
		}
		if (s.length() == 0)
		{
			return "\"\"";
		}
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c <= ' ' || c >= 127 || "(){\"\\%*".indexOf(c) >= 0)
			{
				return quote(s);
			}
		}
		return s;
	}

	private static String parenthesize(String s)
	{
		s = s.trim();
		return s.startsWith("(") ? s : "(" + s + ")";
	}

	/**
	 * One parsed server answer: the tag, the number and keyword of an untagged answer, the text of a
	 * status answer, and a reader over the rest, with the literals in their places.
	 */
	private static class Response
	{
		String tag = "";
		String number = "";
		String keyword = "";
		String text = "";
		boolean continuation = false;
		Vector lines = new Vector();
		Vector literals = new Vector();
		private int line = 0;
		private int pos = 0;

		void start()
		{
			String first = (String)lines.get(0);
			if (first.startsWith("+"))
			{
				continuation = true;
				text = first.substring(1).trim();
				return;
			}
			tag = word();
			String w = word();
			if (tag.equals("*") && w.length() > 0 && Character.isDigit(w.charAt(0)))
			{
				number = w;
				w = word();
			}
			keyword = w.toUpperCase();
			if (keyword.equals("OK") || keyword.equals("NO") || keyword.equals("BAD") || keyword.equals("BYE") || keyword.equals("PREAUTH"))
			{
				text = rest();
			}
		}

		private String current()
		{
			return (String)lines.get(line);
		}

		private void skipSpaces()
		{
			while (pos < current().length() && current().charAt(pos) == ' ')
			{
				pos++;
			}
		}

		private String word()
		{
			skipSpaces();
			int start = pos;
			while (pos < current().length() && current().charAt(pos) != ' ')
			{
				pos++;
			}
			return current().substring(start, pos);
		}

		// The rest of the first line as it is.
		String rest()
		{
			skipSpaces();
			return current().substring(pos);
		}

		boolean atEnd()
		{
			skipSpaces();
			return pos >= current().length() || current().charAt(pos) == ')';
		}

		/** The next value: an atom or quoted string (NIL is null), a literal's bytes, or a list. */
		Object next()
		{
			skipSpaces();
			String s = current();
			if (pos >= s.length())
			{
				return null;
			}
			char c = s.charAt(pos);
			if (c == '(')
			{
				pos++;
				Vector list = new Vector();
				while (true)
				{
					skipSpaces();
					if (pos >= current().length())
					{
						return list;
					}
					if (current().charAt(pos) == ')')
					{
						pos++;
						return list;
					}
					list.add(next());
				}
			}
			if (c == '"')
			{
				StringBuffer q = new StringBuffer();
				pos++;
				while (pos < s.length() && s.charAt(pos) != '"')
				{
					if (s.charAt(pos) == '\\' && pos + 1 < s.length())
					{
						pos++;
					}
					q.append(s.charAt(pos));
					pos++;
				}
				pos++;
				return q.toString();
			}
			if (c == '{' && literalSize(s.substring(pos)) >= 0)
			{
				byte[] data = (byte[])literals.get(line);
				line++;
				pos = 0;
				return data;
			}
			int start = pos;
			int depth = 0;
			while (pos < s.length())
			{
				c = s.charAt(pos);
				if (c == '[')
				{
					depth++;
				}
				else if (c == ']')
				{
					depth--;
				}
				else if (depth <= 0 && (c == ' ' || c == '(' || c == ')'))
				{
					break;
				}
				pos++;
			}
			String atom = s.substring(start, pos);
			return atom.equalsIgnoreCase("NIL") ? null : atom;
		}
	}

	/** What the body structure tells of one part. */
	private static class PartInfo
	{
		String id = "";
		String contentType = "";
		String parameters = "";
		Hashtable params = new Hashtable();
		String description = "";
		String encoding = "";
		long size = 0;
		String disposition = "";
		String language = "";
		String fileName = "";
	}
}
