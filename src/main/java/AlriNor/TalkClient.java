package AlriNor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An XMPP client on the socket core: the stream (STARTTLS, which the server must offer, or implicit TLS on
 * 5223), SASL PLAIN, resource binding and session, presence, the roster and messages. The server is
 * the mail server when one is set, else the domain of the user.
 */
public class TalkClient extends SocketComponent
{
	public static final int ERR_XMPP = 601;
	public static final int ERR_AUTH = 602;

	private static final String NS_TLS = "urn:ietf:params:xml:ns:xmpp-tls";
	private static final String NS_SASL = "urn:ietf:params:xml:ns:xmpp-sasl";

	private Object listener;
	private String domain = "";
	private String resource = "";
	private String jid = "";
	private int messageType = 0;
	private String messageText = "";
	private boolean parseHtml = false;
	private int nextId = 1;
	private Vector contacts = new Vector();
	private ByteArrayOutputStream pending = new ByteArrayOutputStream();

	/** True while the owning component sets its defaults. */
	public boolean initializing = false;

	private FirewallSettings2 firewall = new FirewallSettings2();
	private Vector rosterItems = new Vector();
	private Hashtable entries = new Hashtable();
	private Vector requests = new Vector();
	private int presenceCode = 0;
	private String statusMessage = "";
	private String nickname = "";
	private String lastMessage = "";
	private Hashtable presences = new Hashtable();
	private boolean autoReconnect = false;
	private String name = "";
	private String description = "";
	private String group = "";
	private String delay = "";
	private String server = "";
	private String alias = "";
	private String securityLevel = "";
	private String font = "";
	private String backgroundColor = "";
	private String privateKeyName = "";
	private String signer = "";

	public TalkClient(Object listener)
	{
		super(new Object());
		this.listener = listener;
		setMailPort(5222);
	}

	/**
	 * A client owned by a component: the lock is the owner, the events go to the listener (a
	 * ClientInterface).
	 */
	public TalkClient(Object owner, Object listener)
	{
		super(owner);
		this.listener = listener;
		setMailPort(5222);
	}

	public void setDomain(String value)
	{
		domain = (value == null) ? "" : value.trim();
	}

	public String getDomain()
	{
		return domain;
	}

	public void setResource(String value)
	{
		resource = (value == null) ? "" : value;
	}

	/** The full JID the server bound. */
	public String getJid()
	{
		return jid;
	}

	/** 0 normal, 1 chat, 2 groupchat, 3 headline, 4 error. */
	public void setMessageType(int type)
	{
		messageType = type;
	}

	public void setMessageText(String text)
	{
		messageText = (text == null) ? "" : text;
	}

	protected String handleConfig(ConfigEntry cfg) throws ConnectionException
	{
		if (cfg.isNamed("ParseHTML"))
		{
			if (cfg.isQuery())
			{
				return "" + parseHtml;
			}
			parseHtml = cfg.getBooleanValue();
			return "";
		}
		return super.handleConfig(cfg);
	}

	/**
	 * Connects, logs the user (user@domain) in with SASL PLAIN, binds a resource and becomes available.
	 */
	public void connect(String user, String password) throws ClientException
	{
		int at = user.indexOf('@');
		String local = (at < 0) ? user : user.substring(0, at);
		String server = (domain.length() > 0) ? domain : (at < 0 ? "" : user.substring(at + 1));
		if (server.length() == 0)
		{
			throw new ClientException(ERR_ILLEGAL_ARGUMENT, "No domain for user \"" + user + "\".");
		}
		if (mailServer.length() == 0)
		{
			setMailServer(server);
		}
		contacts.removeAllElements();
		try
		{
			pending.reset();
			openSocket(5222, 5223);
			Element features = openStream(server);
			if (child(features, "starttls") != null && !secure)
			{
				send("<starttls xmlns='" + NS_TLS + "'/>");
				Element reply = readStanza();
				if (!reply.getTagName().endsWith("proceed"))
				{
					throw new ClientException(ERR_XMPP, "The server refused STARTTLS.");
				}
				startTls();
				features = openStream(server);
			}
			if (!secure)
			{
				throw new ClientException(ERR_XMPP, "The server offers no STARTTLS.");
			}
			Element mechanisms = child(features, "mechanisms");
			if (mechanisms == null || mechanisms.getTextContent().indexOf("PLAIN") < 0)
			{
				throw new ClientException(ERR_AUTH, "The server offers no PLAIN authentication.");
			}
			String credentials = Base64.getEncoder().encodeToString(("\0" + local + "\0" + password).getBytes("UTF-8"));
			send("<auth xmlns='" + NS_SASL + "' mechanism='PLAIN'>" + credentials + "</auth>", "<auth xmlns='" + NS_SASL + "' mechanism='PLAIN'>********</auth>");
			Element reply = readStanza();
			if (!reply.getTagName().endsWith("success"))
			{
				Node condition = reply.getFirstChild();
				throw new ClientException(ERR_AUTH, "Authentication failed" + (condition == null ? "." : ": " + condition.getNodeName()));
			}
			features = openStream(server);
			String bind = "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'>" + (resource.length() == 0 || resource.equals("*") ? "" : "<resource>" + escape(resource) + "</resource>") + "</bind>";
			Element bound = query("set", null, bind);
			Element jidElement = child(child(bound, "bind"), "jid");
			jid = (jidElement == null) ? local + "@" + server : jidElement.getTextContent();
			if (child(features, "session") != null)
			{
				query("set", null, "<session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>");
			}
			send("<presence/>");
		}
		catch (ConnectionException e)
		{
			closeSocket();
			throw new ClientException(e);
		}
		catch (ClientException e)
		{
			closeSocket();
			throw e;
		}
		catch (IOException e)
		{
			closeSocket();
			throw new ClientException(e);
		}
		fireStatus(1);
	}

	/**
	 * Sends the message text to the JID, in the message type; with ParseHTML the text is HTML, sent as
	 * XHTML-IM with its plain text as the body.
	 */
	public void sendMessage(String to) throws ClientException
	{
		String[] types = new String[] { "normal", "chat", "groupchat", "headline", "error" };
		StringBuffer sb = new StringBuffer();
		sb.append("<message to='").append(escape(to)).append("' type='").append(types[messageType]).append("' id='m").append(nextId++).append("'>");
		if (parseHtml)
		{
			String html = messageText;
			int start = html.toLowerCase().indexOf("<body>");
			int end = html.toLowerCase().lastIndexOf("</body>");
			if (start >= 0 && end > start)
			{
				html = html.substring(start + 6, end);
			}
			sb.append("<body>").append(escape(plainText(html))).append("</body>");
			sb.append("<html xmlns='http://jabber.org/protocol/xhtml-im'><body xmlns='http://www.w3.org/1999/xhtml'>").append(html).append("</body></html>");
		}
		else
		{
			sb.append("<body>").append(escape(messageText)).append("</body>");
		}
		sb.append("</message>");
		send(sb.toString());
	}

	/**
	 * Asks the server for the roster; getContactCount and the getters read it.
	 */
	public void requestRoster() throws ClientException
	{
		Element result = query("get", null, "<query xmlns='jabber:iq:roster'/>");
		contacts.removeAllElements();
		NodeList items = result.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++)
		{
			contacts.addElement(items.item(i));
		}
		fillItems();
	}

	public int getContactCount()
	{
		return contacts.size();
	}

	public String getId(int index)
	{
		return contact(index).getAttribute("jid");
	}

	public String getName(int index)
	{
		return contact(index).getAttribute("name");
	}

	public String getGroup(int index)
	{
		NodeList groups = contact(index).getElementsByTagName("group");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < groups.getLength(); i++)
		{
			sb.append(i == 0 ? "" : ",").append(groups.item(i).getTextContent());
		}
		return sb.toString();
	}

	public String getNickname(int index)
	{
		Element nick = child(contact(index), "nick");
		return (nick == null) ? "" : nick.getTextContent();
	}

	/** 0 none, 1 to, 2 from, 3 both, 4 remove. */
	public int getSubscription(int index)
	{
		String s = contact(index).getAttribute("subscription");
		String[] names = new String[] { "none", "to", "from", "both", "remove" };
		for (int i = 0; i < names.length; i++)
		{
			if (names[i].equals(s))
			{
				return i;
			}
		}
		return 0;
	}

	private Element contact(int index)
	{
		return (Element)contacts.elementAt(index);
	}

	/**
	 * Closes the stream and the connection.
	 */
	public void disconnect() throws ClientException
	{
		if (isConnected())
		{
			try
			{
				// a ping's answer: the server has read all that was sent before the socket closes
				query("get", null, "<ping xmlns='urn:xmpp:ping'/>");
			}
			catch (ClientException e)
			{
			}
			try
			{
				send("</stream:stream>");
			}
			catch (ClientException e)
			{
			}
		}
		closeSocket();
		fireStatus(0);
		if (listener instanceof TalkListener)
		{
			((TalkListener)listener).onClose();
		}
	}

	// Sends an iq and reads until its answer; other stanzas go to the listener.
	private Element query(String type, String to, String content) throws ClientException
	{
		String id = "q" + (nextId++);
		send("<iq type='" + type + "' id='" + id + "'" + (to == null ? "" : " to='" + escape(to) + "'") + ">" + content + "</iq>");
		while (true)
		{
			Element stanza = readStanza();
			if (stanza.getTagName().equals("iq") && id.equals(stanza.getAttribute("id")))
			{
				if (stanza.getAttribute("type").equals("error"))
				{
					throw new ClientException(ERR_XMPP, "XMPP error: " + errorText(stanza));
				}
				return stanza;
			}
		}
	}

	private Element openStream(String server) throws ClientException
	{
		send("<?xml version='1.0'?><stream:stream to='" + escape(server) + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
		Element features = readStanza();
		if (!features.getTagName().endsWith("features"))
		{
			throw new ClientException(ERR_XMPP, "Unexpected stanza " + features.getTagName() + " instead of the stream features.");
		}
		return features;
	}

	private void send(String xml) throws ClientException
	{
		send(xml, xml);
	}

	private void send(String xml, String traced) throws ClientException
	{
		trace(0, traced);
		try
		{
			writeBytes(xml.getBytes("UTF-8"));
		}
		catch (ConnectionException e)
		{
			throw new ClientException(e);
		}
		catch (IOException e)
		{
			throw new ClientException(e);
		}
	}

	/**
	 * Reads the next complete stanza of the stream. Messages and presences go to the listener on the
	 * way; a stream error is thrown.
	 */
	private Element readStanza() throws ClientException
	{
		while (true)
		{
			byte[] data = pending.toByteArray();
			int end = stanzaEnd(data);
			if (end > 0)
			{
				pending.reset();
				pending.write(data, end, data.length - end);
				String xml;
				try
				{
					xml = new String(data, 0, end, "UTF-8").trim();
				}
				catch (IOException e)
				{
					throw new ClientException(e);
				}
				trace(1, xml);
				if (xml.startsWith("<?"))
				{
					continue;
				}
				if (xml.startsWith("<stream:stream"))
				{
					continue;
				}
				if (xml.startsWith("</stream:stream"))
				{
					throw new ClientException(ERR_CLOSED, "The server closed the stream.");
				}
				Element stanza = parse(xml);
				if (stanza.getTagName().equals("stream:error"))
				{
					throw new ClientException(ERR_XMPP, "Stream error: " + errorText(stanza));
				}
				if (stanza.getTagName().equals("message"))
				{
					fireMessage(stanza);
					continue;
				}
				if (stanza.getTagName().equals("presence"))
				{
					firePresence(stanza);
					continue;
				}
				return stanza;
			}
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
				throw new ClientException(ERR_CLOSED, "Connection closed by the server.");
			}
			pending.write(buffer, 0, n);
		}
	}

	// The end of the first complete item in the data: a declaration, the stream tags, or a whole stanza.
	private static int stanzaEnd(byte[] data)
	{
		int i = 0;
		while (i < data.length && data[i] != '<')
		{
			i++;
		}
		int depth = 0;
		while (i < data.length)
		{
			if (data[i] != '<')
			{
				i++;
				continue;
			}
			int tagEnd = tagEnd(data, i);
			if (tagEnd < 0)
			{
				return -1;
			}
			boolean closing = data[i + 1] == '/';
			boolean empty = data[tagEnd - 1] == '/';
			boolean special = data[i + 1] == '?' || startsWith(data, i, "<stream:stream") || startsWith(data, i, "</stream:stream");
			if (special && depth == 0)
			{
				return tagEnd + 1;
			}
			if (closing)
			{
				depth--;
			}
			else if (!empty)
			{
				depth++;
			}
			i = tagEnd + 1;
			if (depth == 0)
			{
				return i;
			}
		}
		return -1;
	}

	private static int tagEnd(byte[] data, int start)
	{
		byte quote = 0;
		for (int i = start + 1; i < data.length; i++)
		{
			if (quote != 0)
			{
				if (data[i] == quote)
				{
					quote = 0;
				}
			}
			else if (data[i] == '"' || data[i] == '\'')
			{
				quote = data[i];
			}
			else if (data[i] == '>')
			{
				return i;
			}
		}
		return -1;
	}

	private static boolean startsWith(byte[] data, int offset, String prefix)
	{
		if (offset + prefix.length() > data.length)
		{
			return false;
		}
		for (int i = 0; i < prefix.length(); i++)
		{
			if (data[offset + i] != prefix.charAt(i))
			{
				return false;
			}
		}
		return true;
	}

	private static Element parse(String xml) throws ClientException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new ClientException(ERR_XMPP, "Invalid XML from the server: " + CryptoException.describe(e));
		}
	}

	// The first child element whose name (without prefix) is the given one.
	private static Element child(Element parent, String name)
	{
		if (parent == null)
		{
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element)
			{
				String tag = n.getNodeName();
				if (tag.equals(name) || tag.endsWith(":" + name))
				{
					return (Element)n;
				}
			}
		}
		return null;
	}

	private static String errorText(Element stanza)
	{
		Element error = child(stanza, "error");
		if (error == null)
		{
			error = stanza;
		}
		StringBuffer sb = new StringBuffer();
		for (Node n = error.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element)
			{
				sb.append(sb.length() == 0 ? "" : " ").append(n.getNodeName().equals("text") ? n.getTextContent() : n.getNodeName());
			}
		}
		return sb.toString();
	}

	private void fireMessage(Element message)
	{
		Element body = child(message, "body");
		String type = message.getAttribute("type");
		if (type.equals("error"))
		{
			fireError(ERR_XMPP, "Message to " + message.getAttribute("from") + " failed: " + errorText(message));
		}
		else if (listener instanceof TalkEventListener)
		{
			((TalkEventListener)listener).onNotification(message.getAttribute("from"), message.getAttribute("to"), type, 0, body == null ? "" : body.getTextContent());
		}
		else if (listener instanceof ClientInterface && body != null)
		{
			lastMessage = body.getTextContent();
			((ClientInterface)listener).notifyMessage(messageTypeCode(type), lastMessage);
		}
	}

	private void fireError(int code, String text)
	{
		if (listener instanceof TalkEventListener)
		{
			((TalkEventListener)listener).onError(code, text);
		}
		if (listener instanceof TalkListener)
		{
			((TalkListener)listener).onError(code, text);
		}
		if (listener instanceof ClientInterface)
		{
			((ClientInterface)listener).notifyError(code, text);
		}
	}

	private void fireStatus(int status)
	{
		if (listener instanceof TalkEventListener)
		{
			((TalkEventListener)listener).onStatus(status);
		}
		if (listener instanceof TalkListener)
		{
			((TalkListener)listener).onState(status);
		}
		if (listener instanceof ClientInterface)
		{
			((ClientInterface)listener).notifyStatus(status);
		}
	}

	private static String plainText(String html)
	{
		String text = html.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "");
		return text.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"").replaceAll("&apos;", "'").replaceAll("&nbsp;", " ").replaceAll("&amp;", "&");
	}

	private static String escape(String s)
	{
		return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("'", "&apos;").replaceAll("\"", "&quot;");
	}

	// The properties and calls of the XmppClient component.

	public void setAutoReconnect(boolean value)
	{
		autoReconnect = value;
	}

	public String getHost()
	{
		return mailServer;
	}

	public void setHost(String host)
	{
		setMailServer(host);
	}

	public int getPort()
	{
		return mailPort;
	}

	public void setPort(int port)
	{
		setMailPort(port);
	}

	public String getResource()
	{
		return resource;
	}

	/** TLS from the start (on 5223 by default) when true; else STARTTLS when the server offers it. */
	public void setSecure(boolean value)
	{
		setSSLStartMode(value ? 1 : 0);
	}

	public FirewallSettings2 getFirewall()
	{
		return firewall;
	}

	public int getTimeoutValue()
	{
		return timeout;
	}

	public void setTimeoutValue(int seconds)
	{
		setTimeout(seconds);
	}

	/** "*" accepts any server certificate; else the certificate accepted. */
	public String getCertificate()
	{
		return getAcceptServerCert();
	}

	public void setCertificate(String cert)
	{
		config("SSLAcceptServerCert=" + (cert == null ? "" : cert));
	}

	public String fetchValue(String name)
	{
		return config(name);
	}

	public void setAuthCredentials(String user, String password)
	{
		setUser(user);
		setPassword(password);
	}

	public int getMessageTypeCode()
	{
		return messageType;
	}

	public void setMessageTypeCode(int type)
	{
		setMessageType(type);
	}

	/** The message text, sent to the entries that carry no body of their own. */
	public void setNote(String text)
	{
		setMessageText(text);
	}

	/** 0 offline, 1 chat (available), 2 away, 3 extended away, 4 do not disturb. */
	public int getPresenceCode()
	{
		return presenceCode;
	}

	public void setPresenceCode(int code)
	{
		presenceCode = code;
	}

	public void setStatusMessage(String message)
	{
		statusMessage = (message == null) ? "" : message;
	}

	/** Changes the presence and its status message, and tells the server when connected. */
	public void setStatusAt(int code, String message) throws ClientException
	{
		setPresenceCode(code);
		setStatusMessage(message);
		if (isConnected())
		{
			sendPresence(new PresenceRequest());
		}
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String value)
	{
		nickname = (value == null) ? "" : value;
	}

	/** The group addPair puts new contacts in. */
	public String getGroup()
	{
		return group;
	}

	public void setGroup(String value)
	{
		group = (value == null) ? "" : value;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		name = (value == null) ? "" : value;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String value)
	{
		description = (value == null) ? "" : value;
	}

	public String getDelay()
	{
		return delay;
	}

	public void setDelay(String value)
	{
		delay = (value == null) ? "" : value;
	}

	public String getServer()
	{
		return server;
	}

	public void setServer(String value)
	{
		server = (value == null) ? "" : value;
	}

	public String getAlias()
	{
		return alias;
	}

	public void setAlias(String value)
	{
		alias = (value == null) ? "" : value;
	}

	public String getSecurityLevel()
	{
		return securityLevel;
	}

	public void setSecurityLevel(String value)
	{
		securityLevel = (value == null) ? "" : value;
	}

	public String getFont()
	{
		return font;
	}

	public void setFont(String value)
	{
		font = (value == null) ? "" : value;
	}

	public String getBackgroundColor()
	{
		return backgroundColor;
	}

	public void setBackgroundColor(String value)
	{
		backgroundColor = (value == null) ? "" : value;
	}

	public String getPrivateKeyName()
	{
		return privateKeyName;
	}

	public void setPrivateKeyName(String value)
	{
		privateKeyName = (value == null) ? "" : value;
	}

	public String getSigner()
	{
		return signer;
	}

	public void setSigner(String value)
	{
		signer = (value == null) ? "" : value;
	}

	/** The roster items (ClientEntry) of the last requestRoster. */
	public Vector getItems()
	{
		return rosterItems;
	}

	/** The messages the next flush sends (ClientEntry), by the JID they go to. */
	public Hashtable getEntries()
	{
		return entries;
	}

	/**
	 * Connects through the firewall settings with the credentials given, and sends the presence chosen
	 * (available when none is).
	 */
	public void connect() throws ClientException
	{
		resetFirewall();
		if (firewall.getType() != 0)
		{
			setFirewallType(firewall.getType());
			setFirewallHost(firewall.getHost());
			setFirewallPort(firewall.getPort());
			setFirewallUser(firewall.getUser());
			setFirewallPassword(firewall.getPassword());
		}
		connect(user, password);
		if (presenceCode == 0)
		{
			presenceCode = 1;
		}
		if (presenceCode != 1 || statusMessage.length() > 0 || nickname.length() > 0)
		{
			sendPresence(new PresenceRequest());
		}
	}

	/**
	 * Sends the presence; the fields of an undirected, untyped request not given are the presence code,
	 * status message and nickname (offline is sent as unavailable).
	 */
	public void sendPresence(PresenceRequest request) throws ClientException
	{
		String[] shows = new String[] { "", "chat", "away", "xa", "dnd" };
		if (request.type.length() == 0 && request.to.length() == 0)
		{
			request.type = (presenceCode == 0) ? "unavailable" : "";
			request.show = (request.show.length() == 0) ? shows[presenceCode] : request.show;
			request.status = (request.status.length() == 0) ? statusMessage : request.status;
			request.nick = (request.nick.length() == 0) ? nickname : request.nick;
		}
		StringBuffer sb = new StringBuffer("<presence");
		if (request.to.length() > 0)
		{
			sb.append(" to='").append(escape(request.to)).append("'");
		}
		if (request.type.length() > 0)
		{
			sb.append(" type='").append(escape(request.type)).append("'");
		}
		sb.append(">");
		if (request.show.length() > 0)
		{
			sb.append("<show>").append(request.show).append("</show>");
		}
		if (request.status.length() > 0)
		{
			sb.append("<status>").append(escape(request.status)).append("</status>");
		}
		if (request.nick.length() > 0)
		{
			sb.append("<nick xmlns='http://jabber.org/protocol/nick'>").append(escape(request.nick)).append("</nick>");
		}
		send(sb.append("</presence>").toString());
	}

	public void subscribe(String jid) throws ClientException
	{
		PresenceRequest request = new PresenceRequest();
		request.to = jid;
		request.type = "subscribe";
		sendPresence(request);
	}

	public void unsubscribe(String jid) throws ClientException
	{
		PresenceRequest request = new PresenceRequest();
		request.to = jid;
		request.type = "unsubscribe";
		sendPresence(request);
	}

	/** Adds the contact to the roster, or changes its name and group. */
	public void addRosterItem(String jid, String name, String group) throws ClientException
	{
		query("set", null, "<query xmlns='jabber:iq:roster'><item jid='" + escape(jid) + "'" + (name.length() == 0 ? "" : " name='" + escape(name) + "'") + ">"
			+ (group.length() == 0 ? "" : "<group>" + escape(group) + "</group>") + "</item></query>");
	}

	public void updateRosterItem(String jid, String name, String group) throws ClientException
	{
		addRosterItem(jid, name, group);
	}

	/** Adds the contact, in the group set, and asks to see its presence. */
	public void addPair(String jid, String name) throws ClientException
	{
		addRosterItem(jid, name, group);
		subscribe(jid);
	}

	/** The roster name of the JID, empty when it isn't in the roster. */
	public String lookupName(String jid)
	{
		for (int i = 0; i < rosterItems.size(); i++)
		{
			ClientEntry item = (ClientEntry)rosterItems.elementAt(i);
			if (item.value.equalsIgnoreCase(jid))
			{
				return item.name;
			}
		}
		return "";
	}

	/**
	 * Sends each entry as a message to its JID (its type and body, else the message type and text), and
	 * empties the entries.
	 */
	public void flush() throws ClientException
	{
		int type = messageType;
		String text = messageText;
		try
		{
			for (Enumeration e = entries.keys(); e.hasMoreElements();)
			{
				Object jid = e.nextElement();
				ClientEntry entry = (ClientEntry)entries.get(jid);
				messageType = (entry.name.length() == 0) ? type : messageTypeCode(entry.name);
				messageText = (entry.value.length() == 0) ? text : entry.value;
				sendMessage(jid.toString());
			}
		}
		finally
		{
			messageType = type;
			messageText = text;
		}
		entries.clear();
	}

	/** Reads the stream as the body of a message to the JID. */
	public void loadFrom(InputStream in, String jid) throws ClientException
	{
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		try
		{
			int n;
			while ((n = in.read(buffer)) > 0)
			{
				data.write(buffer, 0, n);
			}
			entries.put(jid, new ClientEntry("", data.toString(getCharset().length() == 0 ? "UTF-8" : getCharset())));
		}
		catch (IOException e)
		{
			throw new ClientException(e);
		}
	}

	/** Writes the body of the last message received. */
	public void saveTo(OutputStream out) throws ClientException
	{
		try
		{
			out.write(settings.encode(lastMessage));
		}
		catch (IOException e)
		{
			throw new ClientException(e);
		}
	}

	/** Sends XML as it is. */
	public void sendCommand(String xml) throws ClientException
	{
		send(xml);
	}

	/** Sends a stanza, once it reads as XML. */
	public void sendStanza(String stanza) throws ClientException
	{
		send(stanza);
	}

	/**
	 * Sends an iq (given an id when it has none) and waits for its answer; the listener gets the answer
	 * as info, or an error.
	 */
	public void sendIq(String iq) throws ClientException
	{
		Element stanza = parse(iq);
		String id = stanza.getAttribute("id");
		if (id.length() == 0)
		{
			id = "q" + (nextId++);
			iq = "<iq id='" + id + "'" + iq.trim().substring(3);
		}
		ResponseStatus status = new ResponseStatus(this);
		status.identity = new TaskIdentity(id);
		status.setDescription(iq);
		requests.addElement(status);
		send(iq);
		while (requests.contains(status))
		{
			Element answer = readStanza();
			if (answer.getTagName().equals("iq") && status.equals(new TaskIdentity(answer.getAttribute("id"))))
			{
				boolean error = answer.getAttribute("type").equals("error");
				status.code = error ? ERR_XMPP : 0;
				status.message = error ? errorText(answer) : toXml(answer);
				status.setStatus(answer.getAttribute("type"));
			}
		}
	}

	/** A request answered: it is no longer waited for, and the listener hears of it. */
	public void statusChanged(ResponseStatus status)
	{
		requests.removeElement(status);
		if (status.getStatus().equals("error"))
		{
			fireError(status.getCode(), "XMPP error: " + status.getMessage());
		}
		else if (listener instanceof ClientInterface)
		{
			((ClientInterface)listener).notifyInfo(status.getCode(), status.getMessage());
		}
	}

	/** Registers the user and password with a service (in-band registration). */
	public void register(String jid) throws ClientException
	{
		int at = user.indexOf('@');
		query("set", jid, "<query xmlns='jabber:iq:register'><username>" + escape(at < 0 ? user : user.substring(0, at)) + "</username><password>" + escape(password)
			+ "</password></query>");
	}

	/** Pings the JID (the server when empty); what arrives before the answer is handled on the way. */
	public void processAlert(String jid) throws ClientException
	{
		query("get", (jid == null || jid.length() == 0) ? null : jid, "<ping xmlns='urn:xmpp:ping'/>");
	}

	/** Forgets the roster, entries, presences and message. */
	public void resetState()
	{
		contacts.removeAllElements();
		rosterItems.removeAllElements();
		entries.clear();
		presences.clear();
		requests.removeAllElements();
		messageType = 0;
		messageText = "";
		lastMessage = "";
		presenceCode = 0;
		statusMessage = "";
	}

	public void shutdown() throws ClientException
	{
		if (isConnected())
		{
			disconnect();
		}
	}

	// The roster items from the contacts, each offered to the listener, which may leave it out.
	private void fillItems()
	{
		rosterItems.removeAllElements();
		for (int i = 0; i < contacts.size(); i++)
		{
			ClientEntry item = new ClientEntry();
			item.name = getName(i);
			item.value = getId(i);
			item.type = contact(i).getAttribute("subscription");
			item.label = getGroup(i);
			Integer code = (Integer)presences.get(item.value.toLowerCase());
			item.flag = (code == null) ? 0 : code.intValue();
			boolean[] abort = new boolean[1];
			if (listener instanceof ClientInterface)
			{
				((ClientInterface)listener).notifyRosterUpdate(item.value, item.name, item.label, item.type, abort);
			}
			if (!abort[0])
			{
				rosterItems.addElement(item);
			}
		}
	}

	// A presence: a contact's presence code is kept and reported; a subscription request is answered
	// (refused when the listener aborts it).
	private void firePresence(Element presence) throws ClientException
	{
		String from = presence.getAttribute("from");
		String bare = (from.indexOf('/') < 0) ? from : from.substring(0, from.indexOf('/'));
		String type = presence.getAttribute("type");
		if (!(listener instanceof ClientInterface))
		{
			return;
		}
		if (type.equals("subscribe"))
		{
			Element nick = child(presence, "nick");
			boolean[] abort = new boolean[1];
			((ClientInterface)listener).notifyPair(nick == null ? "" : nick.getTextContent(), bare, abort);
			PresenceRequest answer = new PresenceRequest();
			answer.to = bare;
			answer.type = abort[0] ? "unsubscribed" : "subscribed";
			sendPresence(answer);
			return;
		}
		if (type.length() > 0 && !type.equals("unavailable"))
		{
			return;
		}
		int code = 0;
		if (type.length() == 0)
		{
			Element show = child(presence, "show");
			String[] shows = new String[] { "", "chat", "away", "xa", "dnd" };
			code = 1;
			for (int i = 2; show != null && i < shows.length; i++)
			{
				if (shows[i].equals(show.getTextContent().trim()))
				{
					code = i;
				}
			}
		}
		presences.put(bare.toLowerCase(), new Integer(code));
		for (int i = 0; i < rosterItems.size(); i++)
		{
			ClientEntry item = (ClientEntry)rosterItems.elementAt(i);
			if (item.value.equalsIgnoreCase(bare))
			{
				item.flag = code;
			}
		}
		Element status = child(presence, "status");
		((ClientInterface)listener).notifyPresence(from, code, status == null ? "" : status.getTextContent());
	}

	private static int messageTypeCode(String type)
	{
		String[] types = new String[] { "normal", "chat", "groupchat", "headline", "error" };
		for (int i = 0; i < types.length; i++)
		{
			if (types[i].equals(type))
			{
				return i;
			}
		}
		return 0;
	}

	private static String toXml(Element element) throws ClientException
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(element), new StreamResult(out));
			return out.toString();
		}
		catch (Exception e)
		{
			throw new ClientException(ERR_XMPP, CryptoException.describe(e));
		}
	}
}
