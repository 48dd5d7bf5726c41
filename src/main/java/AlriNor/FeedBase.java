package AlriNor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/**
 * An Atom feed component (GData v3), its HTTP over BaseRequest. queryFeed reads the feed at the URL into
 * entries; one entry is current (setCurrentEntry; -1 a new, empty one). The fields of the current entry
 * (ElementNode, by qualified name and, if given, the value of an attribute) are read and set. fetchFeed posts the
 * current entry to the URL, updateEntry puts it to its edit link and reloadEntry deletes it there, each with its
 * ETag (If-Match). The entries read go to processEntry; the namespaces of a feed read go to mapNamespace, and
 * those known (by prefix) are declared on the entries sent. The HTTP events reach the on* methods; a refused
 * request is reported to onNotification and throws CryptoException2 with its status and the server's text.
 * Operation codes: 1 query, 2 insert, 3 update, 4 batch, 5 delete, 6 get. Settings (config): those of
 * BaseRequest.
 */
public class FeedBase
{
  protected Hashtable namespaces = new Hashtable();
  // the status of the last response, 0 before it; the progress of the request (0) and the response (1)
  protected int requestState;
  protected TransferProgress[] transferProgress = { new TransferProgress(), new TransferProgress() };

  private String url = "";
  private String serviceName = "";
  private String authorization = "";
  private int nameAndEmailFormat;
  private Vector entries = new Vector();
  private IndexedList entryETags = new IndexedList();
  private int currentEntry = -1;
  private Vector entry = new Vector();
  private String entryETag = "";
  private int totalResults;
  private AtomFeed feedInfo = new AtomFeed();
  private TextBuffer response = new TextBuffer();
  private BaseRequest request;

  public FeedBase()
  {
    this(null, null);
  }

  public FeedBase(Object eventSink, Object parent)
  {
    request = new BaseRequest(eventSink, parent) {
      public void forwardIntString(int code, String text)
      {
        onConnected(code, text);
      }

      public void forwardIntStringAfter(int code, String text)
      {
        onDisconnected(code, text);
      }

      public void forwardInt(int direction)
      {
        onEndTransfer(direction);
      }

      public void forwardIntStringC(int code, String text)
      {
        onError(code, text);
      }

      public void forwardStringPair(String name, String value)
      {
        if (compareStringsIgnoreCase(name, "Content-Length") == 0)
        {
          transferProgress[1].setTotal(parseNumber(value));
        }
        onHeader(name, value);
      }

      public void forwardFiveStrings(String name, String value, String expires, String domain, String path, boolean secure)
      {
        onSetCookie(name, value, expires, domain, path, secure);
      }

      public void forwardIntOnly(int direction)
      {
        onStartTransfer(direction);
      }

      public void forwardStringIntString(String version, int status, String description)
      {
        requestState = status;
        onStatus(version, status, description);
      }

      public void forwardLongBytes(int direction, long bytes, int percent, byte[] data)
      {
        onTransfer(direction, bytes, data);
      }
    };
    addAtomNamespaces();
  }

  public void addNamespace(String prefix, String uri)
  {
    namespaces.put(prefix, uri);
  }

  public String getUrl()
  {
    return url;
  }

  public void setUrl(String value)
  {
    url = value == null ? "" : value;
  }

  // the GData service the feeds belong to ("wise" for spreadsheets)
  public String getServiceName()
  {
    return serviceName;
  }

  public void setServiceName(String value)
  {
    serviceName = value == null ? "" : value;
  }

  // the OAuth access token, or a whole Authorization header value
  public String getAuthorization()
  {
    return authorization;
  }

  public void setAuthorization(String value)
  {
    authorization = value == null ? "" : value;
  }

  // 0 "name <email>", 1 the name, 2 the email
  public int getNameAndEmailFormat()
  {
    return nameAndEmailFormat;
  }

  public void setNameAndEmailFormat(int value)
  {
    nameAndEmailFormat = value;
  }

  // the id, updated and title of the feed read last
  public AtomFeed getFeedInfo()
  {
    return feedInfo;
  }

  public String config(String setting)
  {
    return handleProperty(new ConfigReader(setting));
  }

  protected String handleProperty(ConfigReader param)
  {
    return request.config(param.isGet() ? param.getName() : param.getName() + "=" + param.getValue());
  }

  public void reset()
  {
    entries.clear();
    entryETags.clear();
    setCurrentEntry(-1);
    totalResults = 0;
    requestState = 0;
    response.clear();
    feedInfo = new AtomFeed();
    namespaces.clear();
    initNamespaces();
  }

  protected void initNamespaces()
  {
    addAtomNamespaces();
  }

  private void addAtomNamespaces()
  {
    addNamespace("", "http://www.w3.org/2005/Atom");
    addNamespace("gd", "http://schemas.google.com/g/2005");
    addNamespace("app", "http://www.w3.org/2007/app");
    addNamespace("batch", "http://schemas.google.com/gdata/batch");
  }

  // a namespace declared in a feed or entry read
  protected void mapNamespace(String namespaceURI, String prefix)
  {
    addNamespace(prefix, namespaceURI);
  }

  // an entry read or written: the subclass reports it
  protected void processEntry(int nodeIndex)
  {
  }

  public int countEntries()
  {
    return entries.size();
  }

  // the number of entries the server has for the query (openSearch:totalResults), else those read
  public int totalResults()
  {
    return totalResults;
  }

  public void setCurrentEntry(int index)
  {
    if (index < 0 || index >= entries.size())
    {
      currentEntry = -1;
      entry = new Vector();
      entryETag = "";
    }
    else
    {
      currentEntry = index;
      entry = ((EntryRecord)entries.get(index)).getFields();
      entryETag = entryETags.get(index);
    }
  }

  public Vector getEntryFields()
  {
    return entry;
  }

  public String getEntryETag()
  {
    return entryETag;
  }

  public void setEntryETag(String value)
  {
    entryETag = value == null ? "" : value;
    if (currentEntry >= 0)
    {
      entryETags.set(currentEntry, entryETag);
    }
  }

  public String getEntryValue(String path, String idName, String idValue)
  {
    ElementNode field = findField(path, idName, idValue, false);
    return field == null ? "" : field.getValue();
  }

  public String getEntryAttribute(String path, String idName, String idValue, String attribute)
  {
    ElementNode field = findField(path, idName, idValue, false);
    return field == null ? "" : field.getAttribute(attribute);
  }

  public String getEntryChildValue(String path, String idName, String idValue, String child)
  {
    ElementNode field = findField(path, idName, idValue, false);
    return field == null ? "" : field.getChildValue(child);
  }

  public void setEntryValue(String path, String idName, String idValue, String value)
  {
    ElementNode field = findField(path, idName, idValue, true);
    field.setState(1);
    field.setValue(value);
  }

  public void setEntryAttribute(String path, String idName, String idValue, String attribute, String value)
  {
    findField(path, idName, idValue, true).setAttribute(attribute, value);
  }

  // the field of the current entry with the name (and the attribute value, if idName is given)
  private ElementNode findField(String path, String idName, String idValue, boolean create)
  {
    for (int i = 0; i < entry.size(); i++)
    {
      ElementNode field = (ElementNode)entry.get(i);
      if (compareStrings(path, field.getName()) == 0
        && (textLength(idName) == 0 || compareStrings(idValue, field.getAttribute(idName)) == 0))
      {
        return field;
      }
    }
    if (!create)
    {
      return null;
    }
    ElementNode field = new ElementNode();
    field.setName(path);
    if (textLength(idName) > 0)
    {
      field.setAttribute(idName, idValue);
    }
    entry.add(field);
    return field;
  }

  // makes the entry current; fetch: reads it again from its link first
  public void loadEntry(int index, boolean fetch)
  {
    setCurrentEntry(index);
    if (fetch && currentEntry >= 0)
    {
      String link = getEntryAttribute("link", "rel", "self", "href");
      if (textLength(link) == 0)
      {
        link = entryLink();
      }
      sendRequest(link, 6, 1, null, 0, true);
    }
  }

  /**
   * Reads the feed at the URL: its entries, the current one none.
   */
  public void queryFeed()
  {
    if (textLength(url) == 0)
    {
      throw new FeedException(601, "No feed URL is set.");
    }
    sendRequest(url, 1, 1, null, 0, true);
  }

  /**
   * Posts the current entry to the feed at the URL; the entry the server made becomes the current one.
   */
  public void fetchFeed()
  {
    if (textLength(url) == 0)
    {
      throw new FeedException(601, "No feed URL is set.");
    }
    byte[] data = entryXml();
    sendRequest(url, 2, 2, data, data.length, true);
  }

  // puts the current entry to its edit link
  public void updateEntry()
  {
    byte[] data = entryXml();
    sendRequest(entryLink(), 3, 5, data, data.length, true);
  }

  // deletes the current entry at its edit link
  public void reloadEntry()
  {
    sendRequest(entryLink(), 5, 6, null, 0, false);
    if (currentEntry >= 0)
    {
      entries.remove(currentEntry);
      for (int i = currentEntry; i < entries.size(); i++)
      {
        entryETags.set(i, entryETags.get(i + 1));
      }
      entryETags.setSize(entries.size());
    }
    setCurrentEntry(-1);
  }

  private String entryLink()
  {
    String link = getEntryAttribute("link", "rel", "edit", "href");
    if (textLength(link) == 0)
    {
      throw new FeedException(602, "The entry has no edit link.");
    }
    return link;
  }

  // the current entry as a document, the namespaces known declared on it
  private byte[] entryXml()
  {
    TextBuffer xml = new TextBuffer();
    xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<entry");
    for (Enumeration e = namespaces.keys(); e.hasMoreElements(); )
    {
      String prefix = (String)e.nextElement();
      xml.append(prefix.length() == 0 ? " xmlns=\"" : " xmlns:" + prefix + "=\"");
      xml.append(StringUtil.escapeXml((String)namespaces.get(prefix)));
      xml.append("\"");
    }
    xml.append(">\r\n");
    TextBuffer field = new TextBuffer();
    for (int i = 0; i < entry.size(); i++)
    {
      ((ElementNode)entry.get(i)).writeXml(field);
      if (field.length() > 0)
      {
        xml.append(field);
        xml.append("\r\n");
      }
    }
    xml.append("</entry>\r\n");
    return xml.getBytes();
  }

  /**
   * Sends the request (method codes as BaseRequest's); load: the response, a feed or an entry, is read in.
   */
  protected void sendRequest(String requestUrl, int operation, int method, byte[] data, int length, boolean load)
  {
    requestState = 0;
    response.clear();
    request.setEntryUrl(requestUrl);
    request.setAuthToken(authorization);
    request.setContentType(length > 0 ? "application/atom+xml" : "");
    request.setOtherHeaders((operation == 3 || operation == 4 || operation == 5) && entryETag.length() > 0 ? "If-Match: " + entryETag : "");
    request.setBodyRange(data == null ? new byte[0] : data, 0, length);
    transferProgress[0].setTotal(length);
    transferProgress[1].setTotal(-1);
    try
    {
      request.sendRequest(method);
    }
    catch (CryptoException2 e)
    {
      if (requestState < 300)
      {
        throw e;
      }
      String text = BinaryUtils.bytesToString(request.getBodyBytes()).trim();
      onNotification(operation, requestState, requestUrl, false, "If-Match", entryETag, e.getCode(), e.getMessage(), text);
      throw new CryptoException2(e.getCode(), e.getMessage() + (text.length() > 0 ? ": " + text : ""));
    }
    response.setBytes(request.getBodyBytes());
    if (load)
    {
      if (operation == 1)
      {
        loadFeed(response.getText());
      }
      else
      {
        loadEntryXml(response.getText());
      }
    }
  }

  // the body of the last response
  public void readResponse(TextBuffer target)
  {
    target.setText(response.getText());
  }

  private void loadFeed(String xml)
  {
    XmlReader reader = new XmlReader(xml, null);
    mapNamespaces(reader);
    String root = "/" + reader.getElementName();
    feedInfo = new AtomFeed();
    entries.clear();
    entryETags.clear();
    totalResults = -1;
    int count = reader.getChildCount();
    for (int i = 1; i <= count; i++)
    {
      reader.setXPath(root + "/[" + i + "]");
      String name = reader.getElementName();
      String local = name.substring(name.indexOf(':') + 1);
      if (local.equals("entry"))
      {
        entries.add(readEntry(reader, root + "/[" + i + "]"));
        entryETags.add(reader.getAttribute("etag"));
      }
      else if (local.equals("totalResults"))
      {
        totalResults = parseNumber(reader.getText());
      }
      else if (name.equals("id") || name.equals("updated") || name.equals("title"))
      {
        feedInfo.setValue(name, reader.getText());
      }
    }
    if (totalResults < 0)
    {
      totalResults = entries.size();
    }
    for (int i = 0; i < entries.size(); i++)
    {
      processEntry(i);
    }
    setCurrentEntry(-1);
  }

  // the entry of a response takes the current entry's place (a new entry is added)
  private void loadEntryXml(String xml)
  {
    XmlReader reader = new XmlReader(xml, null);
    mapNamespaces(reader);
    String root = "/" + reader.getElementName();
    EntryRecord record = readEntry(reader, root);
    reader.setXPath(root);
    if (currentEntry < 0)
    {
      entries.add(record);
      entryETags.add("");
      currentEntry = entries.size() - 1;
    }
    entries.set(currentEntry, record);
    entryETags.set(currentEntry, reader.getAttribute("etag"));
    processEntry(currentEntry);
    setCurrentEntry(currentEntry);
  }

  private EntryRecord readEntry(XmlReader reader, String path)
  {
    Vector fields = new Vector();
    reader.setXPath(path);
    int count = reader.getChildCount();
    for (int j = 1; j <= count; j++)
    {
      ElementNode field = new ElementNode();
      field.loadFrom(reader, path + "/[" + j + "]");
      fields.add(field);
    }
    EntryRecord record = new EntryRecord();
    record.setFields(fields);
    return record;
  }

  // the namespaces declared on the root (XmlReader's NamespaceDecl holds the URI first)
  private void mapNamespaces(XmlReader reader)
  {
    reader.setXPath("/");
    for (int i = 0; i < reader.getNamespaceCount(); i++)
    {
      NamespaceDecl decl = reader.getNamespace(i);
      mapNamespace(decl.getPrefix(), decl.getUri());
    }
  }

  protected void qualifyName(String prefix, String name, TextBuffer target)
  {
    target.setText(textLength(prefix) > 0 ? prefix + ":" + name : name);
  }

  // an Atom date (RFC 3339) as MM/dd/yyyy HH:mm:ss in UTC; another text as it is
  protected void formatDate(TextBuffer target, String value)
  {
    target.setText(value == null ? "" : value);
    if (textLength(value) == 0)
    {
      return;
    }
    String[] patterns = { "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX" };
    for (int i = 0; i < patterns.length; i++)
    {
      try
      {
        Date date = new SimpleDateFormat(patterns[i]).parse(value);
        SimpleDateFormat out = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        out.setTimeZone(TimeZone.getTimeZone("UTC"));
        target.setText(out.format(date));
        return;
      }
      catch (java.text.ParseException e)
      {
      }
    }
  }

  protected void formatNameAndEmail(String name, String email, TextBuffer target)
  {
    if (nameAndEmailFormat == 1)
    {
      target.setText(name);
    }
    else if (nameAndEmailFormat == 2)
    {
      target.setText(email);
    }
    else if (textLength(email) == 0)
    {
      target.setText(name == null ? "" : name);
    }
    else
    {
      target.setText((name == null ? "" : name) + " <" + email + ">");
    }
  }

  // the number at the start of the text, 0 if none
  protected static int parseNumber(String value)
  {
    TextBuffer number = new TextBuffer();
    number.setText(value == null ? "" : value);
    return (int)number.toLong();
  }

  protected static int textLength(String value)
  {
    return value == null ? 0 : value.length();
  }

  protected static int compareStrings(String a, String b)
  {
    return (a == null ? "" : a).compareTo(b == null ? "" : b);
  }

  protected static int compareStringsIgnoreCase(String a, String b)
  {
    return (a == null ? "" : a).compareToIgnoreCase(b == null ? "" : b);
  }

  // the events
  public void onNotification(int operation, int status, String url, boolean changed, String header, String value, int errorCode, String reason, String description)
  {
  }

  public void onConnected(int statusCode, String description)
  {
  }

  public void onDisconnected(int statusCode, String description)
  {
  }

  public void onStartTransfer(int direction)
  {
  }

  public void onEndTransfer(int direction)
  {
  }

  public void onError(int errorCode, String description)
  {
  }

  public void onHeader(String field, String value)
  {
  }

  public void onSetCookie(String name, String value, String expires, String domain, String path, boolean secure)
  {
  }

  public void onStatus(String version, int statusCode, String description)
  {
  }

  public void onTransfer(int direction, long length, byte[] data)
  {
  }
}
