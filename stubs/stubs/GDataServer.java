package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TimeZone;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stands in for a Google Data (GData v2, Atom) feed: https://www.google.com/calendar/feeds/default/private/full,
 * the Calendar data API the generic GData ops (EntryInserter, UpdateEntryOperation) post to. GET lists the
 * feed, POST an Atom entry creates an entry (id, updated, ETag, self and edit links), GET/PUT/DELETE on an edit
 * link read, replace (If-Match: the ETag or *) and delete it. Requests carry an access token that the OAuth
 * stand-in issued ("Authorization: Bearer ..."). Entries live in memory.
 */
public class GDataServer {

  public static final String PATH = "/calendar/feeds/default/private/full";
  public static final String FEED = "https://www.google.com" + PATH;

  private OAuthServer auth;
  private HttpsServer server;
  private LinkedHashMap<String, Entry> entries = new LinkedHashMap<String, Entry>();
  private int next = 1;
  private int version = 1;

  static class Entry {
    String id;
    String etag;
    String updated;
    String title = "";
    String subtitle;
    String content;
    String contentType = "text";
    String authorName;
    String authorEmail;
  }

  public GDataServer(OAuthServer auth) {
    this.auth = auth;
  }

  public void start() throws Exception {
    server = GoogleHttps.start();
    server.createContext(PATH, new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        try {
          serve(exchange);
        } catch (Exception e) {
          send(exchange, 400, "text/html", e.toString(), null);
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

  /** The titles of the entries, in the order they were created. */
  public synchronized java.util.List<String> titles() {
    java.util.List<String> titles = new java.util.ArrayList<String>();
    for (Entry e : entries.values()) {
      titles.add(e.title);
    }
    return titles;
  }

  private synchronized void serve(HttpExchange exchange) throws Exception {
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    if (authorization == null || !authorization.startsWith("Bearer ") || auth.scopeOf(authorization.substring(7)) == null) {
      send(exchange, 401, "text/html; charset=UTF-8", "<HTML><HEAD><TITLE>Token invalid</TITLE></HEAD><BODY>Token invalid - Invalid token: Token not found</BODY></HTML>", null);
      return;
    }
    String method = exchange.getRequestMethod();
    String rest = exchange.getRequestURI().getPath().substring(PATH.length());
    if (rest.length() <= 1) {
      if (method.equals("GET")) {
        StringBuffer feed = new StringBuffer();
        feed.append("<?xml version='1.0' encoding='UTF-8'?><feed xmlns='http://www.w3.org/2005/Atom' xmlns:gd='http://schemas.google.com/g/2005'>");
        feed.append("<id>").append(FEED).append("</id><title type='text'>Calendar</title>");
        for (Entry e : entries.values()) {
          feed.append(xml(e, false));
        }
        feed.append("</feed>");
        send(exchange, 200, "application/atom+xml; charset=UTF-8", feed.toString(), null);
      } else if (method.equals("POST")) {
        Entry e = new Entry();
        e.id = String.valueOf(next++);
        read(e, body(exchange));
        touch(e);
        entries.put(e.id, e);
        send(exchange, 201, "application/atom+xml; charset=UTF-8", xml(e, true), FEED + "/" + e.id);
      } else {
        send(exchange, 405, "text/html", "Method Not Allowed", null);
      }
      return;
    }
    Entry e = entries.get(rest.substring(1));
    if (e == null) {
      send(exchange, 404, "text/html", "Entry not found", null);
      return;
    }
    String match = exchange.getRequestHeaders().getFirst("If-Match");
    if ((method.equals("PUT") || method.equals("DELETE")) && match != null && !match.equals("*") && !match.equals(e.etag)) {
      send(exchange, 412, "text/html", "Mismatch: etags = [" + match + "], version = [" + e.etag + "]", null);
      return;
    }
    if (method.equals("GET")) {
      send(exchange, 200, "application/atom+xml; charset=UTF-8", xml(e, true), null);
    } else if (method.equals("PUT")) {
      read(e, body(exchange));
      touch(e);
      send(exchange, 200, "application/atom+xml; charset=UTF-8", xml(e, true), null);
    } else if (method.equals("DELETE")) {
      entries.remove(e.id);
      send(exchange, 200, "text/html", "", null);
    } else {
      send(exchange, 405, "text/html", "Method Not Allowed", null);
    }
  }

  private void touch(Entry e) {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    e.updated = f.format(new Date());
    e.etag = "W/\"" + (version++) + "\"";
  }

  // the entry's fields from an Atom entry
  private static void read(Entry e, byte[] body) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
    if (!"entry".equals(root.getLocalName())) {
      throw new IOException("The body is not an Atom entry.");
    }
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (!(n instanceof Element)) {
        continue;
      }
      Element c = (Element)n;
      String name = c.getLocalName();
      if (name.equals("title")) {
        e.title = c.getTextContent();
      } else if (name.equals("subtitle")) {
        e.subtitle = c.getTextContent();
      } else if (name.equals("content")) {
        e.content = c.getTextContent();
        e.contentType = c.getAttribute("type").length() == 0 ? "text" : c.getAttribute("type");
      } else if (name.equals("author")) {
        for (Node a = c.getFirstChild(); a != null; a = a.getNextSibling()) {
          if ("name".equals(a.getLocalName())) {
            e.authorName = a.getTextContent();
          } else if ("email".equals(a.getLocalName())) {
            e.authorEmail = a.getTextContent();
          }
        }
      }
    }
  }

  private static String xml(Entry e, boolean document) {
    StringBuffer x = new StringBuffer();
    if (document) {
      x.append("<?xml version='1.0' encoding='UTF-8'?>");
    }
    x.append("<entry");
    if (document) {
      x.append(" xmlns='http://www.w3.org/2005/Atom' xmlns:gd='http://schemas.google.com/g/2005'");
    }
    x.append(" gd:etag='").append(escape(e.etag)).append("'>");
    x.append("<id>").append(FEED).append('/').append(e.id).append("</id>");
    x.append("<updated>").append(e.updated).append("</updated>");
    x.append("<title type='text'>").append(escape(e.title)).append("</title>");
    if (e.subtitle != null) {
      x.append("<subtitle type='text'>").append(escape(e.subtitle)).append("</subtitle>");
    }
    if (e.content != null) {
      x.append("<content type='").append(escape(e.contentType)).append("'>").append(escape(e.content)).append("</content>");
    }
    if (e.authorName != null || e.authorEmail != null) {
      x.append("<author>");
      if (e.authorName != null) {
        x.append("<name>").append(escape(e.authorName)).append("</name>");
      }
      if (e.authorEmail != null) {
        x.append("<email>").append(escape(e.authorEmail)).append("</email>");
      }
      x.append("</author>");
    }
    x.append("<link rel='self' type='application/atom+xml' href='").append(FEED).append('/').append(e.id).append("'/>");
    x.append("<link rel='edit' type='application/atom+xml' href='").append(FEED).append('/').append(e.id).append("'/>");
    x.append("</entry>");
    return x.toString();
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

  private static void send(HttpExchange exchange, int status, String type, String text, String location) throws IOException {
    byte[] data = text.getBytes("UTF-8");
    exchange.getResponseHeaders().set("Content-Type", type);
    if (location != null) {
      exchange.getResponseHeaders().set("Location", location);
    }
    exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
    if (data.length > 0) {
      OutputStream out = exchange.getResponseBody();
      out.write(data);
      out.close();
    }
  }
}
