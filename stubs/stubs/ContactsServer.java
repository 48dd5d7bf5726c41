package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Stands in for Google Contacts (the GData v3 Contacts API): https://www.google.com/m8/feeds/contacts/default/full
 * and https://www.google.com/m8/feeds/groups/default/full, the feeds the contact ops (ContactListFeed,
 * GoogleContactCreate, ContactUpdater, ContactGroupList, ContactGroupCreateOperation, ContactGroupUpdate) use.
 * GET lists a feed (openSearch totals; max-results, start-index, q and group), POST an Atom entry creates it (id,
 * updated, gd:etag, self and edit links), GET/PUT/DELETE on an edit link read, replace (If-Match: the ETag or *)
 * and delete it. The entries keep the elements posted, written back with Google's prefixes (Atom unprefixed, gd:,
 * gContact:). Requests carry an access token that the OAuth stand-in issued. Entries live in memory.
 */
public class ContactsServer {

  public static final String PATH = "/m8/feeds/";
  public static final String CONTACTS = "https://www.google.com/m8/feeds/contacts/default/full";
  public static final String GROUPS = "https://www.google.com/m8/feeds/groups/default/full";

  static final String ATOM = "http://www.w3.org/2005/Atom";
  static final String GD = "http://schemas.google.com/g/2005";
  static final String GCONTACT = "http://schemas.google.com/contact/2008";
  static final String OPENSEARCH = "http://a9.com/-/spec/opensearch/1.1/";

  private OAuthServer auth;
  private HttpsServer server;
  // feed ("contacts" or "groups") -> id -> entry
  private Map<String, LinkedHashMap<String, Entry>> feeds = new HashMap<String, LinkedHashMap<String, Entry>>();
  private int next = 1;
  private int version = 1;

  static class Entry {
    String id;
    String etag;
    String updated;
    List<Element> elements = new ArrayList<Element>();
  }

  public ContactsServer(OAuthServer auth) {
    this.auth = auth;
    feeds.put("contacts", new LinkedHashMap<String, Entry>());
    feeds.put("groups", new LinkedHashMap<String, Entry>());
  }

  public void start() throws Exception {
    server = GoogleHttps.start();
    server.createContext(PATH, new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        try {
          serve(exchange);
        } catch (Exception e) {
          send(exchange, 400, "text/html", e.toString());
        } finally {
          exchange.close();
        }
      }
    });
  }

  public void stop() {
    if (server != null) {
      server.removeContext(PATH);
      server = null;
      GoogleHttps.stop();
    }
  }

  /** The XML of the entries of a feed ("contacts" or "groups"), in the order they were created. */
  public synchronized List<String> entries(String feed) {
    List<String> xml = new ArrayList<String>();
    for (Entry e : feeds.get(feed).values()) {
      xml.add(xml(feed, e, false));
    }
    return xml;
  }

  private synchronized void serve(HttpExchange exchange) throws Exception {
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    if (authorization == null || !authorization.startsWith("Bearer ") || auth.scopeOf(authorization.substring(7)) == null) {
      send(exchange, 401, "text/html; charset=UTF-8", "<HTML><HEAD><TITLE>Token invalid</TITLE></HEAD><BODY>Token invalid - Invalid token: Token not found</BODY></HTML>");
      return;
    }
    // {contacts|groups}/default/full[/id]
    String[] parts = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
    if (parts.length < 3 || !feeds.containsKey(parts[0]) || !parts[1].equals("default") || !parts[2].equals("full")) {
      send(exchange, 404, "text/html", "Feed not found");
      return;
    }
    String feed = parts[0];
    LinkedHashMap<String, Entry> entries = feeds.get(feed);
    String method = exchange.getRequestMethod();
    if (parts.length == 3) {
      if (method.equals("GET")) {
        send(exchange, 200, "application/atom+xml; charset=UTF-8", list(feed, query(exchange.getRequestURI().getRawQuery())));
      } else if (method.equals("POST")) {
        Entry e = new Entry();
        e.id = String.valueOf(next++);
        read(e, body(exchange));
        touch(e);
        entries.put(e.id, e);
        send(exchange, 201, "application/atom+xml; charset=UTF-8", xml(feed, e, true));
      } else {
        send(exchange, 405, "text/html", "Method Not Allowed");
      }
      return;
    }
    Entry e = entries.get(parts[3]);
    if (e == null) {
      send(exchange, 404, "text/html", "Contact not found.");
      return;
    }
    String match = exchange.getRequestHeaders().getFirst("If-Match");
    if ((method.equals("PUT") || method.equals("DELETE")) && match != null && !match.equals("*") && !match.equals(e.etag)) {
      send(exchange, 412, "text/html", "Mismatch: etags = [" + match + "], version = [" + e.etag + "]");
      return;
    }
    if (method.equals("GET")) {
      send(exchange, 200, "application/atom+xml; charset=UTF-8", xml(feed, e, true));
    } else if (method.equals("PUT")) {
      e.elements.clear();
      read(e, body(exchange));
      touch(e);
      send(exchange, 200, "application/atom+xml; charset=UTF-8", xml(feed, e, true));
    } else if (method.equals("DELETE")) {
      entries.remove(e.id);
      send(exchange, 200, "text/html", "");
    } else {
      send(exchange, 405, "text/html", "Method Not Allowed");
    }
  }

  private static Map<String, String> query(String raw) throws IOException {
    Map<String, String> q = new HashMap<String, String>();
    if (raw != null) {
      for (String pair : raw.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) {
          q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
      }
    }
    return q;
  }

  // the feed: the entries that match q (in their text) and group (a membership), from start-index, max-results of them
  private String list(String feed, Map<String, String> q) {
    List<Entry> matched = new ArrayList<Entry>();
    for (Entry e : feeds.get(feed).values()) {
      String text = xml(feed, e, false);
      if (q.get("q") != null && !text.toLowerCase().contains(q.get("q").toLowerCase())) {
        continue;
      }
      if (q.get("group") != null && !text.contains("href='" + escape(q.get("group")) + "'")) {
        continue;
      }
      matched.add(e);
    }
    int start = q.get("start-index") == null ? 1 : Integer.parseInt(q.get("start-index"));
    int max = q.get("max-results") == null ? 25 : Integer.parseInt(q.get("max-results"));
    StringBuffer x = new StringBuffer();
    x.append("<?xml version='1.0' encoding='UTF-8'?><feed xmlns='" + ATOM + "' xmlns:openSearch='" + OPENSEARCH
        + "' xmlns:gContact='" + GCONTACT + "' xmlns:gd='" + GD + "'>");
    x.append("<id>user@gmail.com</id><title>").append(feed.equals("groups") ? "Groups" : "Contacts").append("</title>");
    x.append("<openSearch:totalResults>").append(matched.size()).append("</openSearch:totalResults>");
    x.append("<openSearch:startIndex>").append(start).append("</openSearch:startIndex>");
    x.append("<openSearch:itemsPerPage>").append(max).append("</openSearch:itemsPerPage>");
    for (int i = start - 1; i < matched.size() && i < start - 1 + max; i++) {
      x.append(xml(feed, matched.get(i), false));
    }
    x.append("</feed>");
    return x.toString();
  }

  private void touch(Entry e) {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    e.updated = f.format(new java.util.Date());
    e.etag = "\"" + Integer.toHexString(0x5a000 + version++) + "\"";
  }

  // the elements of an Atom entry, but those the server writes itself
  private static void read(Entry e, byte[] body) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
    if (!"entry".equals(root.getLocalName()) || !ATOM.equals(root.getNamespaceURI())) {
      throw new IOException("The body is not an Atom entry.");
    }
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        String name = n.getLocalName();
        if (!ATOM.equals(n.getNamespaceURI()) || !(name.equals("id") || name.equals("updated") || name.equals("link") || name.equals("edited"))) {
          e.elements.add((Element)n);
        }
      }
    }
  }

  private static String xml(String feed, Entry e, boolean document) {
    String url = (feed.equals("groups") ? GROUPS : CONTACTS) + "/" + e.id;
    StringBuffer x = new StringBuffer();
    if (document) {
      x.append("<?xml version='1.0' encoding='UTF-8'?>");
    }
    x.append("<entry");
    if (document) {
      x.append(" xmlns='" + ATOM + "' xmlns:gContact='" + GCONTACT + "' xmlns:gd='" + GD + "'");
    }
    x.append(" gd:etag='").append(escape(e.etag)).append("'>");
    x.append("<id>http://www.google.com/m8/feeds/").append(feed).append("/user%40gmail.com/base/").append(e.id).append("</id>");
    x.append("<updated>").append(e.updated).append("</updated>");
    for (Element c : e.elements) {
      write(x, c);
    }
    x.append("<link rel='self' type='application/atom+xml' href='").append(url).append("'/>");
    x.append("<link rel='edit' type='application/atom+xml' href='").append(url).append("'/>");
    x.append("</entry>");
    return x.toString();
  }

  // an element with the prefixes Google writes
  private static void write(StringBuffer x, Element e) {
    String name = prefix(e.getNamespaceURI()) + e.getLocalName();
    x.append('<').append(name);
    NamedNodeMap attributes = e.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      Node a = attributes.item(i);
      if (!"http://www.w3.org/2000/xmlns/".equals(a.getNamespaceURI())) {
        x.append(' ').append(a.getNamespaceURI() == null ? a.getNodeName() : prefix(a.getNamespaceURI()) + a.getLocalName());
        x.append("='").append(escape(a.getNodeValue())).append('\'');
      }
    }
    x.append('>');
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        write(x, (Element)n);
      } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
        x.append(escape(n.getNodeValue()));
      }
    }
    x.append("</").append(name).append('>');
  }

  private static String prefix(String uri) {
    if (GD.equals(uri)) {
      return "gd:";
    } else if (GCONTACT.equals(uri)) {
      return "gContact:";
    }
    return "";
  }

  private static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
  }

  private static byte[] body(HttpExchange exchange) throws IOException {
    InputStream in = exchange.getRequestBody();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
    byte[] data = text.getBytes("UTF-8");
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
    if (data.length > 0) {
      OutputStream out = exchange.getResponseBody();
      out.write(data);
      out.close();
    }
  }
}
