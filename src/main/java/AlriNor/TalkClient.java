package AlriNor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An XMPP client on the socket core: the stream (STARTTLS when the server offers it, implicit TLS on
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

	public TalkClient(Object listener)
	{
		super(new Object());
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
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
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
}
