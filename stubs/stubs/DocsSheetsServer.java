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
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stands in for the Google Documents List API v3 (https://docs.google.com/feeds/default/private/full: list and
 * search, create, rename with If-Match, delete, ACL feeds, resumable upload through
 * /feeds/upload/create-session/..., export through /feeds/download/...) and the Google Spreadsheets API v3
 * (https://spreadsheets.google.com/feeds/: the spreadsheets feed, worksheets feeds (add, rename, resize,
 * delete), list feeds (rows: add, get, update, delete, start-index/max-results), cells: single updates, batch queries and updates, and the
 * CSV export, list feed queries sq/orderby/reverse, the cells feed by range or min-row/max-row). A spreadsheet is a Docs entry of kind spreadsheet: created or uploaded (CSV) through Docs, its
 * worksheets and rows are read and changed through the Spreadsheets paths. Requests carry an access token the
 * OAuth stand-in issued ("Authorization: Bearer ..."). Everything lives in memory.
 */
public class DocsSheetsServer {

  public static final String DOCS = "https://docs.google.com/feeds/default/private/full";
  public static final String SHEETS = "https://spreadsheets.google.com/feeds/";
  static final String ATOM = "http://www.w3.org/2005/Atom";
  static final String GD = "http://schemas.google.com/g/2005";
  static final String GS = "http://schemas.google.com/spreadsheets/2006";
  static final String GSX = "http://schemas.google.com/spreadsheets/2006/extended";
  static final String BATCH = "http://schemas.google.com/gdata/batch";
  static final String ACL = "http://schemas.google.com/acl/2007";
  static final String NS = " xmlns='" + ATOM + "' xmlns:gd='" + GD + "' xmlns:gs='" + GS + "' xmlns:gsx='" + GSX
      + "' xmlns:batch='" + BATCH + "' xmlns:gAcl='" + ACL + "'";

  private OAuthServer auth;
  private String owner;
  private HttpsServer server;
  private LinkedHashMap<String, Doc> docs = new LinkedHashMap<String, Doc>();
  private Hashtable<String, String[]> sessions = new Hashtable<String, String[]>();
  private int next = 1;
  private int version = 1;

  static class Doc {
    String kind;
    String id;
    String title;
    String etag;
    String updated;
    String parent;
    String content = "";
    LinkedHashMap<String, String[]> acl = new LinkedHashMap<String, String[]>();
    List<Sheet> sheets = new ArrayList<Sheet>();
    String resourceId() {
      return kind + ":" + id;
    }
  }

  static class Sheet {
    String id;
    String title;
    int rowCount;
    int colCount;
    int version = 1;
    TreeMap<Integer, String> headers = new TreeMap<Integer, String>();
    List<Row> rows = new ArrayList<Row>();
  }

  static class Row {
    String id;
    int version = 1;
    TreeMap<Integer, String> values = new TreeMap<Integer, String>();
  }

  /** owner: the account the documents belong to (their author and first ACL entry). */
  public DocsSheetsServer(OAuthServer auth, String owner) {
    this.auth = auth;
    this.owner = owner;
  }

  public void start() throws Exception {
    server = GoogleHttps.start();
    server.createContext("/feeds/", new HttpHandler() {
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
      server.removeContext("/feeds/");
      server = null;
      GoogleHttps.stop();
    }
  }

  /** The titles of the documents of the kind, in the order they were created. */
  public synchronized List<String> titles(String kind) {
    List<String> titles = new ArrayList<String>();
    for (Doc d : docs.values()) {
      if (d.kind.equals(kind)) {
        titles.add(d.title);
      }
    }
    return titles;
  }

  /** Gives the user the role on the document (as the Docs UI does): an entry of its ACL feed. */
  public synchronized void share(String resourceId, String email, String role) {
    Doc d = docs.get(resourceId);
    d.acl.put("user:" + email, new String[] {role, "user", email});
  }

  /** The values of a worksheet's row (row 1 the headers), by column from 1. */
  public synchronized List<String> row(String title, String sheet, int row) {
    List<String> values = new ArrayList<String>();
    for (Doc d : docs.values()) {
      for (Sheet s : d.sheets) {
        if (d.title.equals(title) && s.title.equals(sheet)) {
          TreeMap<Integer, String> cells = row == 1 ? s.headers : row - 2 < s.rows.size() ? s.rows.get(row - 2).values : new TreeMap<Integer, String>();
          for (int c = 1; c <= s.colCount; c++) {
            values.add(cells.containsKey(c) ? cells.get(c) : "");
          }
        }
      }
    }
    return values;
  }

  private synchronized void serve(HttpExchange exchange) throws Exception {
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    if (authorization == null || !authorization.startsWith("Bearer ") || auth.scopeOf(authorization.substring(7)) == null) {
      send(exchange, 401, "text/html; charset=UTF-8", "<HTML><HEAD><TITLE>Token invalid</TITLE></HEAD><BODY>Token invalid - Invalid token: Token not found</BODY></HTML>", null);
      return;
    }
    String method = exchange.getRequestMethod();
    String path = exchange.getRequestURI().getRawPath();
    Hashtable<String, String> q = query(exchange.getRequestURI().getRawQuery());
    String[] p = path.substring(1).split("/");
    if (path.startsWith("/feeds/default/private/full")) {
      docs(exchange, method, p, q);
    } else if (path.startsWith("/feeds/upload/create-session/default/private/full")) {
      upload(exchange, method, p, q);
    } else if (path.startsWith("/feeds/download/")) {
      download(exchange, p, q);
    } else if (path.equals("/feeds/spreadsheets/private/full") && method.equals("GET")) {
      StringBuffer f = feed(SHEETS + "spreadsheets/private/full", "Available Spreadsheets");
      for (Doc d : docs.values()) {
        if (d.kind.equals("spreadsheet")) {
          f.append("<entry><id>").append(SHEETS).append("spreadsheets/private/full/").append(d.id).append("</id>");
          f.append("<updated>").append(d.updated).append("</updated><title type='text'>").append(esc(d.title)).append("</title>");
          f.append("<content type='application/atom+xml;type=feed' src='").append(SHEETS).append("worksheets/").append(d.id).append("/private/full'/>");
          f.append("<link rel='alternate' type='text/html' href='https://docs.google.com/spreadsheet/ccc?key=").append(d.id).append("'/>");
          f.append("<author><name>").append(esc(owner.substring(0, owner.indexOf('@')))).append("</name><email>").append(esc(owner)).append("</email></author></entry>");
        }
      }
      send(exchange, 200, "application/atom+xml; charset=UTF-8", f.append("</feed>").toString(), null);
    } else if (p.length >= 5 && p[1].equals("worksheets")) {
      worksheets(exchange, method, p);
    } else if (p.length >= 6 && p[1].equals("list")) {
      list(exchange, method, p, q);
    } else if (p.length == 6 && p[1].equals("cells") && method.equals("GET")) {
      cellsFeed(exchange, spreadsheet(p[2]), sheet(p[2], p[3]), q);
    } else if (p.length == 7 && p[1].equals("cells") && p[6].equals("batch") && method.equals("POST")) {
      cells(exchange, spreadsheet(p[2]), sheet(p[2], p[3]), body(exchange));
    } else if (p.length == 7 && p[1].equals("cells") && method.equals("PUT")) {
      putCell(exchange, spreadsheet(p[2]), sheet(p[2], p[3]), p[6], body(exchange));
    } else {
      send(exchange, 404, "text/html", "Not found: " + path, null);
    }
  }

  // the documents feed: /feeds/default/private/full[/{folder}/contents][/-/{kind}] and /{resourceId}[/acl[/{scope}]]
  private void docs(HttpExchange exchange, String method, String[] p, Hashtable<String, String> q) throws Exception {
    String folder = null;
    String kind = null;
    int i = 4;
    if (p.length > 5 && p[5].equals("contents")) {
      folder = URLDecoder.decode(p[4], "UTF-8");
      i = 6;
    }
    if (p.length > i + 1 && p[i].equals("-")) {
      kind = p[i + 1];
      i += 2;
    }
    if (i == p.length) {
      if (method.equals("GET")) {
        list(exchange, folder, kind, q);
      } else if (method.equals("POST")) {
        Element e = parse(body(exchange));
        String term = category(e);
        Doc d = create(term.substring(term.indexOf('#') + 1), text(e, ATOM, "title"), folder, "");
        send(exchange, 201, "application/atom+xml; charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?>" + entry(d, true), null);
      } else {
        send(exchange, 405, "text/html", "Method Not Allowed", null);
      }
      return;
    }
    Doc d = docs.get(URLDecoder.decode(p[i], "UTF-8"));
    if (d == null) {
      send(exchange, 404, "text/html", "Document not found: " + p[i], null);
      return;
    }
    if (p.length > i + 1 && p[i + 1].equals("acl")) {
      acl(exchange, method, d, p.length > i + 2 ? URLDecoder.decode(p[i + 2], "UTF-8") : null);
      return;
    }
    String match = exchange.getRequestHeaders().getFirst("If-Match");
    if (!method.equals("GET") && match != null && !match.equals("*") && !match.equals(d.etag)) {
      send(exchange, 412, "text/html", "Mismatch: etags = [" + match + "], version = [" + d.etag + "]", null);
      return;
    }
    if (method.equals("GET")) {
      send(exchange, 200, "application/atom+xml; charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?>" + entry(d, true), null);
    } else if (method.equals("PUT")) {
      d.title = text(parse(body(exchange)), ATOM, "title");
      touch(d);
      send(exchange, 200, "application/atom+xml; charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?>" + entry(d, true), null);
    } else if (method.equals("DELETE")) {
      docs.remove(d.resourceId());
      send(exchange, 200, "text/html", "", null);
    } else {
      send(exchange, 405, "text/html", "Method Not Allowed", null);
    }
  }

  // the documents of a folder (or all), of a kind, by title or full text; folders only if asked for; pages of max-results
  private void list(HttpExchange exchange, String folder, String kind, Hashtable<String, String> q) throws Exception {
    List<Doc> found = new ArrayList<Doc>();
    String title = q.get("title");
    boolean exact = "true".equals(q.get("title-exact"));
    for (Doc d : docs.values()) {
      if ((folder == null || folder.equals(d.parent)) && (kind == null || kind.equals(d.kind))
          && (kind != null || !d.kind.equals("folder") || "true".equals(q.get("showfolders")))
          && (title == null || (exact ? d.title.equalsIgnoreCase(title) : d.title.toLowerCase().startsWith(title.toLowerCase())))
          && (q.get("q") == null || (d.title + " " + d.content).toLowerCase().contains(q.get("q").toLowerCase()))) {
        found.add(d);
      }
    }
    int start = q.get("start-index") == null ? 1 : Integer.parseInt(q.get("start-index"));
    int max = q.get("max-results") == null ? 100 : Math.max(1, Integer.parseInt(q.get("max-results")));
    String self = exchange.getRequestURI().toString();
    StringBuffer f = feed(DOCS, "Available Documents");
    if (start - 1 + max < found.size()) {
      String base = "https://docs.google.com" + exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery().replaceAll("&?start-index=\\d+", "");
      f.append("<link rel='next' type='application/atom+xml' href='").append(esc(base + "&start-index=" + (start + max))).append("'/>");
    }
    for (int i = start - 1; i < found.size() && i < start - 1 + max; i++) {
      f.append(entry(found.get(i), false));
    }
    send(exchange, 200, "application/atom+xml; charset=UTF-8", f.append("</feed>").toString(), null);
  }

  private Doc create(String kind, String title, String folder, String content) {
    Doc d = new Doc();
    d.kind = kind;
    d.id = kind.equals("spreadsheet") ? "tKey" + (next++) : "d" + (next++);
    d.title = title;
    d.parent = folder;
    d.content = content;
    d.acl.put("user:" + owner, new String[] {"owner", "user", owner});
    if (kind.equals("spreadsheet")) {
      Sheet s = new Sheet();
      s.id = "od6";
      s.title = "Sheet1";
      s.rowCount = 100;
      s.colCount = 20;
      d.sheets.add(s);
      String[] lines = content.split("\r?\n");
      for (int r = 0; r < lines.length && content.length() > 0; r++) {
        String[] cells = lines[r].split(",", -1);
        TreeMap<Integer, String> values = r == 0 ? s.headers : addRow(s).values;
        for (int c = 0; c < cells.length; c++) {
          values.put(c + 1, cells[c]);
        }
      }
    }
    touch(d);
    docs.put(d.resourceId(), d);
    return d;
  }

  private String entry(Doc d, boolean document) {
    String rid = enc(d.resourceId());
    StringBuffer x = new StringBuffer("<entry");
    if (document) {
      x.append(NS);
    }
    x.append(" gd:etag='").append(esc(d.etag)).append("'><id>").append(DOCS).append('/').append(rid).append("</id>");
    x.append("<updated>").append(d.updated).append("</updated><published>").append(d.updated).append("</published>");
    x.append("<category scheme='http://schemas.google.com/g/2005#kind' term='http://schemas.google.com/docs/2007#").append(d.kind).append("' label='").append(d.kind).append("'/>");
    x.append("<title>").append(esc(d.title)).append("</title>");
    x.append("<content type='text/html' src='").append(contentLink(d)).append("'/>");
    x.append("<link rel='alternate' type='text/html' href='https://docs.google.com/").append(d.kind).append("/d/").append(d.id).append("/edit'/>");
    if (d.kind.equals("spreadsheet")) {
      x.append("<link rel='http://schemas.google.com/spreadsheets/2006#tablesfeed' type='application/atom+xml' href='").append(SHEETS).append(d.id).append("/tables'/>");
    }
    if (d.parent != null) {
      Doc parent = docs.get(d.parent);
      x.append("<link rel='http://schemas.google.com/docs/2007#parent' type='application/atom+xml' href='").append(DOCS).append('/').append(enc(d.parent)).append("' title='").append(esc(parent == null ? "" : parent.title)).append("'/>");
    }
    x.append("<link rel='edit' type='application/atom+xml' href='").append(DOCS).append('/').append(rid).append("'/>");
    x.append("<author><name>").append(esc(owner.substring(0, owner.indexOf('@')))).append("</name><email>").append(esc(owner)).append("</email></author>");
    x.append("<gd:resourceId>").append(esc(d.resourceId())).append("</gd:resourceId>");
    x.append("<gd:lastModifiedBy><name>").append(esc(owner.substring(0, owner.indexOf('@')))).append("</name><email>").append(esc(owner)).append("</email></gd:lastModifiedBy>");
    x.append("<gd:feedLink rel='http://schemas.google.com/acl/2007#accessControlList' href='").append(DOCS).append('/').append(rid).append("/acl'/>");
    return x.append("</entry>").toString();
  }

  private String contentLink(Doc d) {
    if (d.kind.equals("spreadsheet")) {
      return SHEETS + "download/spreadsheets/Export?key=" + d.id;
    }
    if (d.kind.equals("document")) {
      return "https://docs.google.com/feeds/download/documents/export/Export?id=" + d.id;
    }
    return "https://docs.google.com/feeds/download/" + d.kind + "/" + d.id;
  }

  // the ACL feed of a document, and its entries by scope ("user:bob@example.com")
  private void acl(HttpExchange exchange, String method, Doc d, String scope) throws Exception {
    String feed = DOCS + "/" + enc(d.resourceId()) + "/acl";
    if (scope == null && method.equals("GET")) {
      StringBuffer f = feed(feed, "Document Permissions");
      for (String key : d.acl.keySet()) {
        f.append(aclEntry(feed, key, d.acl.get(key), false));
      }
      send(exchange, 200, "application/atom+xml; charset=UTF-8", f.append("</feed>").toString(), null);
      return;
    }
    String[] rule = scope == null ? null : d.acl.get(scope);
    if (rule == null || !method.equals("PUT")) {
      send(exchange, rule == null ? 404 : 405, "text/html", rule == null ? "ACL entry not found" : "Method Not Allowed", null);
      return;
    }
    Element e = parse(body(exchange));
    Element role = (Element)e.getElementsByTagNameNS(ACL, "role").item(0);
    Element s = (Element)e.getElementsByTagNameNS(ACL, "scope").item(0);
    String key = s.getAttribute("type") + ":" + s.getAttribute("value");
    if (!key.equals(scope)) {
      send(exchange, 400, "text/html", "The scope of an ACL entry cannot change.", null);
      return;
    }
    rule[0] = role.getAttribute("value");
    touch(d);
    send(exchange, 200, "application/atom+xml; charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?>" + aclEntry(feed, scope, rule, true), null);
  }

  private String aclEntry(String feed, String key, String[] rule, boolean document) throws Exception {
    StringBuffer x = new StringBuffer("<entry");
    if (document) {
      x.append(NS);
    }
    x.append("><id>").append(feed).append('/').append(enc(key)).append("</id><updated>").append(now()).append("</updated>");
    x.append("<title>Document Permission - ").append(esc(rule[2])).append("</title>");
    x.append("<link rel='edit' type='application/atom+xml' href='").append(feed).append('/').append(enc(key)).append("'/>");
    x.append("<gAcl:role value='").append(esc(rule[0])).append("'/><gAcl:scope type='").append(esc(rule[1])).append("' value='").append(esc(rule[2])).append("'/>");
    return x.append("</entry>").toString();
  }

  // resumable upload: POST opens a session (Slug, X-Upload-Content-Type; convert), PUT of the content creates the document
  private void upload(HttpExchange exchange, String method, String[] p, Hashtable<String, String> q) throws Exception {
    if (method.equals("POST")) {
      String folder = p.length > 7 && p[7].equals("contents") ? URLDecoder.decode(p[6], "UTF-8") : null;
      String session = "s" + (next++);
      sessions.put(session, new String[] {exchange.getRequestHeaders().getFirst("Slug"),
          exchange.getRequestHeaders().getFirst("X-Upload-Content-Type"), String.valueOf("true".equals(q.get("convert"))), folder});
      send(exchange, 200, "text/plain", "", "https://docs.google.com/feeds/upload/create-session/default/private/full?upload_id=" + session);
      return;
    }
    String[] s = q.get("upload_id") == null ? null : sessions.remove(q.get("upload_id"));
    if (s == null || !method.equals("PUT")) {
      send(exchange, s == null ? 404 : 405, "text/html", s == null ? "No upload session" : "Method Not Allowed", null);
      return;
    }
    String content = new String(body(exchange), "UTF-8");
    String type = s[1] == null ? "" : s[1];
    String kind = "file";
    if (s[2].equals("true")) {
      kind = type.equals("text/csv") || type.contains("excel") || type.contains("spreadsheet") || type.contains("tab-separated") ? "spreadsheet"
          : type.contains("powerpoint") || type.contains("presentation") ? "presentation" : "document";
    }
    String title = s[0] == null ? "Untitled" : s[2].equals("true") && s[0].lastIndexOf('.') > 0 ? s[0].substring(0, s[0].lastIndexOf('.')) : s[0];
    Doc d = create(kind, title, s[3], content);
    send(exchange, 201, "application/atom+xml; charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?>" + entry(d, true), null);
  }

  // exports: documents as their text (html wrapped), spreadsheets' worksheets (gid from 0) as CSV or TSV, files as they are
  private void download(HttpExchange exchange, String[] p, Hashtable<String, String> q) throws Exception {
    String kind = p[2].equals("documents") ? "document" : p[2].equals("spreadsheets") ? "spreadsheet" : p[2].equals("presentations") ? "presentation" : p[2].equals("drawings") ? "drawing" : p[2];
    String id = kind.equals("spreadsheet") ? q.get("key") : q.get("id") != null ? q.get("id") : p[p.length - 1];
    Doc d = docs.get(kind + ":" + id);
    if (d == null) {
      send(exchange, 404, "text/html", "Document not found", null);
      return;
    }
    String format = q.get("exportFormat") == null ? "" : q.get("exportFormat");
    if (kind.equals("spreadsheet")) {
      int gid = q.get("gid") == null || q.get("gid").length() == 0 ? 0 : Integer.parseInt(q.get("gid"));
      if (!format.equals("csv") && !format.equals("tsv")) {
        send(exchange, 400, "text/html", "Export format not supported: " + format, null);
        return;
      }
      Sheet s = d.sheets.get(gid);
      String sep = format.equals("csv") ? "," : "\t";
      StringBuffer out = new StringBuffer();
      for (int r = 1; r <= s.rows.size() + 1; r++) {
        TreeMap<Integer, String> values = r == 1 ? s.headers : s.rows.get(r - 2).values;
        int last = values.isEmpty() ? 0 : values.lastKey();
        for (int c = 1; c <= last; c++) {
          out.append(c > 1 ? sep : "").append(values.containsKey(c) ? values.get(c) : "");
        }
        out.append("\n");
      }
      send(exchange, 200, "text/" + format, out.toString(), null);
    } else if (format.equals("html")) {
      send(exchange, 200, "text/html", "<html><body>" + esc(d.content) + "</body></html>", null);
    } else if (format.equals("txt") || !kind.equals("document")) {
      send(exchange, 200, "text/plain", d.content, null);
    } else {
      send(exchange, 400, "text/html", "Export format not supported: " + format, null);
    }
  }

  private Doc spreadsheet(String key) throws IOException {
    Doc d = docs.get("spreadsheet:" + key);
    if (d == null) {
      throw new IOException("No spreadsheet " + key);
    }
    return d;
  }

  private Sheet sheet(String key, String id) throws IOException {
    for (Sheet s : spreadsheet(key).sheets) {
      if (s.id.equals(id)) {
        return s;
      }
    }
    throw new IOException("No worksheet " + id);
  }

  // /feeds/worksheets/{key}/private/full[/{id}[/{version}]]
  private void worksheets(HttpExchange exchange, String method, String[] p) throws Exception {
    Doc d = spreadsheet(p[2]);
    String feed = SHEETS + "worksheets/" + d.id + "/private/full";
    if (p.length == 5) {
      if (method.equals("GET")) {
        StringBuffer f = feed(feed, d.title);
        for (Sheet s : d.sheets) {
          f.append(worksheet(d, s, false));
        }
        send(exchange, 200, "application/atom+xml; charset=UTF-8", f.append("</feed>").toString(), null);
      } else if (method.equals("POST")) {
        Element e = parse(body(exchange));
        Sheet s = new Sheet();
        s.id = "o" + (next++);
        s.title = text(e, ATOM, "title");
        s.rowCount = Integer.parseInt(text(e, GS, "rowCount"));
        s.colCount = Integer.parseInt(text(e, GS, "colCount"));
        d.sheets.add(s);
        touch(d);
        send(exchange, 201, "application/atom+xml; charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?>" + worksheet(d, s, true), null);
      } else {
        send(exchange, 405, "text/html", "Method Not Allowed", null);
      }
      return;
    }
    Sheet s = sheet(p[2], p[5]);
    if (method.equals("GET")) {
      send(exchange, 200, "application/atom+xml; charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?>" + worksheet(d, s, true), null);
    } else if (method.equals("PUT")) {
      Element e = parse(body(exchange));
      int rows = Integer.parseInt(text(e, GS, "rowCount"));
      if (rows < s.rows.size() + 1) {
        send(exchange, 400, "text/html", "The worksheet would lose rows.", null);
        return;
      }
      if (text(e, ATOM, "title").length() > 0) {
        s.title = text(e, ATOM, "title");
      }
      s.rowCount = rows;
      s.colCount = Integer.parseInt(text(e, GS, "colCount"));
      s.version++;
      touch(d);
      send(exchange, 200, "application/atom+xml; charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?>" + worksheet(d, s, true), null);
    } else if (method.equals("DELETE")) {
      d.sheets.remove(s);
      touch(d);
      send(exchange, 200, "text/html", "", null);
    } else {
      send(exchange, 405, "text/html", "Method Not Allowed", null);
    }
  }

  private String worksheet(Doc d, Sheet s, boolean document) {
    StringBuffer x = new StringBuffer("<entry");
    if (document) {
      x.append(NS);
    }
    x.append("><id>").append(SHEETS).append("worksheets/").append(d.id).append('/').append(s.id).append("</id>");
    x.append("<updated>").append(d.updated).append("</updated><title type='text'>").append(esc(s.title)).append("</title>");
    x.append("<content type='application/atom+xml;type=feed' src='").append(SHEETS).append("list/").append(d.id).append('/').append(s.id).append("/private/full'/>");
    x.append("<link rel='http://schemas.google.com/spreadsheets/2006#cellsfeed' type='application/atom+xml' href='").append(SHEETS).append("cells/").append(d.id).append('/').append(s.id).append("/private/full'/>");
    x.append("<link rel='http://schemas.google.com/visualization/2008#visualizationApi' type='application/atom+xml' href='https://spreadsheets.google.com/tq?key=").append(d.id).append("&amp;sheet=").append(s.id).append("'/>");
    x.append("<link rel='edit' type='application/atom+xml' href='").append(SHEETS).append("worksheets/").append(d.id).append("/private/full/").append(s.id).append('/').append(s.version).append("'/>");
    x.append("<gs:rowCount>").append(s.rowCount).append("</gs:rowCount><gs:colCount>").append(s.colCount).append("</gs:colCount>");
    return x.append("</entry>").toString();
  }

  // /feeds/list/{key}/{sheet}/private/full[/{row}[/{version}]]: the rows under the header row, columns by their lower-case header
  private void list(HttpExchange exchange, String method, String[] p, Hashtable<String, String> q) throws Exception {
    Doc d = spreadsheet(p[2]);
    Sheet s = sheet(p[2], p[3]);
    String feed = SHEETS + "list/" + d.id + "/" + s.id + "/private/full";
    if (p.length == 6) {
      if (method.equals("GET")) {
        int start = q.get("start-index") == null ? 1 : Integer.parseInt(q.get("start-index"));
        int max = q.get("max-results") == null ? s.rows.size() : Integer.parseInt(q.get("max-results"));
        List<Row> rows = select(s, q.get("sq"), q.get("orderby"), "true".equals(q.get("reverse")));
        StringBuffer f = feed(feed, s.title);
        for (int i = start - 1; i >= 0 && i < rows.size() && i < start - 1 + max; i++) {
          f.append(row(feed, s, rows.get(i), false));
        }
        send(exchange, 200, "application/atom+xml; charset=UTF-8", f.append("</feed>").toString(), null);
      } else if (method.equals("POST")) {
        if (s.rows.size() + 1 >= s.rowCount) {
          s.rowCount++;
        }
        Row r = addRow(s);
        read(s, r, parse(body(exchange)));
        touch(d);
        send(exchange, 201, "application/atom+xml; charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?>" + row(feed, s, r, true), null);
      } else {
        send(exchange, 405, "text/html", "Method Not Allowed", null);
      }
      return;
    }
    Row r = null;
    for (Row each : s.rows) {
      if (each.id.equals(p[6])) {
        r = each;
      }
    }
    if (r == null) {
      send(exchange, 404, "text/html", "Row not found", null);
      return;
    }
    String match = exchange.getRequestHeaders().getFirst("If-Match");
    if (!method.equals("GET") && match != null && !match.equals("*") && !match.equals("\"" + r.version + "\"")) {
      send(exchange, 412, "text/html", "Mismatch: etags = [" + match + "], version = [" + r.version + "]", null);
      return;
    }
    if (method.equals("GET")) {
      send(exchange, 200, "application/atom+xml; charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?>" + row(feed, s, r, true), null);
    } else if (method.equals("PUT")) {
      r.values.clear();
      read(s, r, parse(body(exchange)));
      r.version++;
      touch(d);
      send(exchange, 200, "application/atom+xml; charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?>" + row(feed, s, r, true), null);
    } else if (method.equals("DELETE")) {
      s.rows.remove(r);
      touch(d);
      send(exchange, 200, "text/html", "", null);
    } else {
      send(exchange, 405, "text/html", "Method Not Allowed", null);
    }
  }

  // the rows matching a structured query ("age > 25 and name = Ann", or/and, = <> < > <= >=), ordered by
  // orderby=column:name (else by position), reversed if asked; an unreadable query is a 400
  private static List<Row> select(Sheet s, String sq, String orderby, boolean reverse) throws IOException {
    List<Row> rows = new ArrayList<Row>();
    for (Row r : s.rows) {
      if (sq == null || sq.trim().length() == 0 || matches(s, r, sq)) {
        rows.add(r);
      }
    }
    if (orderby != null && orderby.startsWith("column:")) {
      final Integer col = columnOf(s, orderby.substring(7));
      java.util.Collections.sort(rows, new java.util.Comparator<Row>() {
        public int compare(Row a, Row b) {
          return compareValues(value(a, col), value(b, col));
        }
      });
    }
    if (reverse) {
      java.util.Collections.reverse(rows);
    }
    return rows;
  }

  private static boolean matches(Sheet s, Row r, String sq) throws IOException {
    for (String any : sq.split("(?i)\\s+or\\s+")) {
      boolean all = true;
      for (String term : any.split("(?i)\\s+and\\s+")) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)\\s*([a-z0-9._-]+)\\s*(<>|!=|<=|>=|=|<|>)\\s*(.*?)\\s*").matcher(term);
        if (!m.matches() || columnOf(s, m.group(1)) == null) {
          throw new IOException("Parse error: Invalid token encountered - " + term);
        }
        String v = m.group(3).replaceAll("^\"(.*)\"$", "$1");
        int c = compareValues(value(r, columnOf(s, m.group(1))), v);
        String op = m.group(2);
        all &= op.equals("=") ? c == 0 : op.equals("<>") || op.equals("!=") ? c != 0 : op.equals("<") ? c < 0 : op.equals(">") ? c > 0 : op.equals("<=") ? c <= 0 : c >= 0;
      }
      if (all) {
        return true;
      }
    }
    return false;
  }

  private static Integer columnOf(Sheet s, String name) {
    for (Integer c : s.headers.keySet()) {
      if (column(s.headers.get(c)).equals(name.toLowerCase())) {
        return c;
      }
    }
    return null;
  }

  private static String value(Row r, Integer col) {
    return col != null && r.values.containsKey(col) ? r.values.get(col) : "";
  }

  private static int compareValues(String a, String b) {
    try {
      return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
    } catch (NumberFormatException e) {
      return a.compareToIgnoreCase(b);
    }
  }

  private Row addRow(Sheet s) {
    Row r = new Row();
    r.id = "r" + (next++);
    s.rows.add(r);
    return r;
  }

  // the gsx: values of a row entry into the columns of their headers
  private static void read(Sheet s, Row r, Element e) throws IOException {
    NodeList values = e.getElementsByTagNameNS(GSX, "*");
    for (int i = 0; i < values.getLength(); i++) {
      String name = values.item(i).getLocalName();
      Integer col = null;
      for (Integer c : s.headers.keySet()) {
        if (column(s.headers.get(c)).equals(name)) {
          col = c;
        }
      }
      if (col == null) {
        throw new IOException("Blank rows cannot be written; use delete instead. Unknown column: " + name);
      }
      r.values.put(col, values.item(i).getTextContent());
    }
  }

  private static String column(String header) {
    return header.toLowerCase().replaceAll("[^a-z0-9._-]", "");
  }

  private String row(String feed, Sheet s, Row r, boolean document) {
    StringBuffer x = new StringBuffer("<entry");
    if (document) {
      x.append(NS);
    }
    x.append(" gd:etag='&quot;").append(r.version).append("&quot;'><id>").append(feed).append('/').append(r.id).append("</id>");
    x.append("<updated>").append(now()).append("</updated><title type='text'>").append(esc(r.values.containsKey(1) ? r.values.get(1) : "")).append("</title>");
    x.append("<link rel='self' type='application/atom+xml' href='").append(feed).append('/').append(r.id).append("'/>");
    x.append("<link rel='edit' type='application/atom+xml' href='").append(feed).append('/').append(r.id).append('/').append(r.version).append("'/>");
    for (Integer c : s.headers.keySet()) {
      String name = column(s.headers.get(c));
      x.append("<gsx:").append(name).append('>').append(esc(r.values.containsKey(c) ? r.values.get(c) : "")).append("</gsx:").append(name).append('>');
    }
    return x.append("</entry>").toString();
  }

  // a batch of cell queries and updates: each gs:cell inside the worksheet's grid is read, or set
  private void cells(HttpExchange exchange, Doc d, Sheet s, byte[] body) throws Exception {
    String feed = SHEETS + "cells/" + d.id + "/" + s.id + "/private/full";
    NodeList entries = parse(body).getElementsByTagNameNS(ATOM, "entry");
    StringBuffer f = feed(feed + "/batch", "Batch Feed");
    for (int i = 0; i < entries.getLength(); i++) {
      Element e = (Element)entries.item(i);
      Element cell = (Element)e.getElementsByTagNameNS(GS, "cell").item(0);
      int row = Integer.parseInt(cell.getAttribute("row"));
      int col = Integer.parseInt(cell.getAttribute("col"));
      String value = cell.getAttribute("inputValue");
      boolean inside = row >= 1 && col >= 1 && row <= s.rowCount && col <= s.colCount;
      Element operation = (Element)e.getElementsByTagNameNS(BATCH, "operation").item(0);
      String type = operation == null ? "update" : operation.getAttribute("type");
      if (type.equals("query")) {
        TreeMap<Integer, String> values = row == 1 ? s.headers : row >= 2 && row - 2 < s.rows.size() ? s.rows.get(row - 2).values : new TreeMap<Integer, String>();
        value = values.containsKey(col) ? values.get(col) : "";
      } else if (inside) {
        if (row == 1) {
          s.headers.put(col, value);
        } else {
          while (s.rows.size() < row - 1) {
            addRow(s);
          }
          s.rows.get(row - 2).values.put(col, value);
        }
      }
      String id = feed + "/R" + row + "C" + col;
      f.append("<entry><id>").append(id).append("</id><updated>").append(now()).append("</updated>");
      f.append("<title type='text'>").append(letters(col)).append(row).append("</title><content type='text'>").append(esc(value)).append("</content>");
      f.append("<batch:id>").append(esc(text(e, BATCH, "id"))).append("</batch:id>");
      f.append("<batch:status code='").append(inside ? "200' reason='Success'" : "400' reason='Cell R" + row + "C" + col + " is outside the grid'").append("/>");
      f.append("<batch:operation type='").append(esc(type)).append("'/>");
      f.append("<link rel='edit' type='application/atom+xml' href='").append(id).append("/1'/>");
      f.append("<gs:cell row='").append(row).append("' col='").append(col).append("' inputValue='").append(esc(value)).append("'>").append(esc(value)).append("</gs:cell></entry>");
    }
    touch(d);
    send(exchange, 200, "application/atom+xml; charset=UTF-8", f.append("</feed>").toString(), null);
  }

  // the cells feed: the cells that have a value, row by row, in range=A1:C4 (or A1) or min-row/max-row
  private void cellsFeed(HttpExchange exchange, Doc d, Sheet s, Hashtable<String, String> q) throws Exception {
    String feed = SHEETS + "cells/" + d.id + "/" + s.id + "/private/full";
    int minRow = 1, maxRow = s.rowCount, minCol = 1, maxCol = s.colCount;
    if (q.get("range") != null) {
      String[] ends = q.get("range").toUpperCase().split(":");
      java.util.regex.Matcher a = java.util.regex.Pattern.compile("([A-Z]+)([0-9]+)").matcher(ends[0]);
      java.util.regex.Matcher b = java.util.regex.Pattern.compile("([A-Z]+)([0-9]+)").matcher(ends[ends.length - 1]);
      if (!a.matches() || !b.matches()) {
        send(exchange, 400, "text/html", "Invalid query parameter value for range.", null);
        return;
      }
      minRow = Integer.parseInt(a.group(2));
      maxRow = Integer.parseInt(b.group(2));
      minCol = number(a.group(1));
      maxCol = number(b.group(1));
    }
    if (q.get("min-row") != null) {
      minRow = Integer.parseInt(q.get("min-row"));
    }
    if (q.get("max-row") != null) {
      maxRow = Integer.parseInt(q.get("max-row"));
    }
    StringBuffer f = feed(feed, s.title);
    for (int r = minRow; r <= maxRow; r++) {
      TreeMap<Integer, String> values = r == 1 ? s.headers : r - 2 < s.rows.size() ? s.rows.get(r - 2).values : new TreeMap<Integer, String>();
      for (Integer c : values.keySet()) {
        String value = values.get(c);
        if (c >= minCol && c <= maxCol && value.length() > 0) {
          f.append(cell(feed, d, r, c, value, false));
        }
      }
    }
    send(exchange, 200, "application/atom+xml; charset=UTF-8", f.append("</feed>").toString(), null);
  }

  private static String cell(String feed, Doc d, int r, int c, String value, boolean document) {
    StringBuffer x = new StringBuffer("<entry");
    if (document) {
      x.append(NS);
    }
    x.append("><id>").append(feed).append("/R").append(r).append('C').append(c).append("</id><updated>").append(d.updated).append("</updated>");
    x.append("<title type='text'>").append(letters(c)).append(r).append("</title><content type='text'>").append(esc(value)).append("</content>");
    x.append("<link rel='edit' type='application/atom+xml' href='").append(feed).append("/R").append(r).append('C').append(c).append("'/>");
    x.append("<gs:cell row='").append(r).append("' col='").append(c).append("' inputValue='").append(esc(value)).append("'>").append(esc(value)).append("</gs:cell>");
    return x.append("</entry>").toString();
  }

  // PUT of one cell entry (/feeds/cells/{key}/{sheet}/private/full/R{row}C{col}): its inputValue is set
  private void putCell(HttpExchange exchange, Doc d, Sheet s, String id, byte[] body) throws Exception {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("R([0-9]+)C([0-9]+)").matcher(id);
    int row = m.matches() ? Integer.parseInt(m.group(1)) : 0;
    int col = m.matches() ? Integer.parseInt(m.group(2)) : 0;
    if (row < 1 || col < 1 || row > s.rowCount || col > s.colCount) {
      send(exchange, 400, "text/html", "Cell " + id + " is outside the grid", null);
      return;
    }
    String value = ((Element)parse(body).getElementsByTagNameNS(GS, "cell").item(0)).getAttribute("inputValue");
    if (row == 1) {
      s.headers.put(col, value);
    } else {
      while (s.rows.size() < row - 1) {
        addRow(s);
      }
      s.rows.get(row - 2).values.put(col, value);
    }
    touch(d);
    String feed = SHEETS + "cells/" + d.id + "/" + s.id + "/private/full";
    send(exchange, 200, "application/atom+xml; charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?>" + cell(feed, d, row, col, value, true), null);
  }

  private static int number(String letters) {
    int n = 0;
    for (int i = 0; i < letters.length(); i++) {
      n = n * 26 + letters.charAt(i) - 'A' + 1;
    }
    return n;
  }

  private static String letters(int col) {
    String s = "";
    for (; col > 0; col = (col - 1) / 26) {
      s = (char)('A' + (col - 1) % 26) + s;
    }
    return s;
  }

  private static StringBuffer feed(String id, String title) {
    StringBuffer f = new StringBuffer("<?xml version='1.0' encoding='UTF-8'?><feed" + NS + ">");
    f.append("<id>").append(esc(id)).append("</id><updated>").append(now()).append("</updated><title type='text'>").append(esc(title)).append("</title>");
    return f;
  }

  private void touch(Doc d) {
    d.updated = now();
    d.etag = "W/\"v" + (version++) + "\"";
  }

  private static String now() {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(new Date());
  }

  private static Element parse(byte[] body) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    return factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
  }

  // the text of the first child element (of the root) named so, "" if none
  private static String text(Element e, String ns, String name) {
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && ns.equals(n.getNamespaceURI()) && name.equals(n.getLocalName())) {
        return n.getTextContent();
      }
    }
    return "";
  }

  private static String category(Element e) throws IOException {
    NodeList c = e.getElementsByTagNameNS(ATOM, "category");
    for (int i = 0; i < c.getLength(); i++) {
      if (((Element)c.item(i)).getAttribute("scheme").equals("http://schemas.google.com/g/2005#kind")) {
        return ((Element)c.item(i)).getAttribute("term");
      }
    }
    throw new IOException("The entry has no kind.");
  }

  private static Hashtable<String, String> query(String raw) throws IOException {
    Hashtable<String, String> q = new Hashtable<String, String>();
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

  private static String enc(String s) {
    try {
      return URLEncoder.encode(s, "UTF-8");
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  private static byte[] body(HttpExchange exchange) throws IOException {
    InputStream in = exchange.getRequestBody();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int n;
    while ((n = in.read(buf)) > 0) {
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  private static String esc(String s) {
    return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
  }

  private static void send(HttpExchange exchange, int status, String type, String body, String location) throws IOException {
    byte[] data = body.getBytes("UTF-8");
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
