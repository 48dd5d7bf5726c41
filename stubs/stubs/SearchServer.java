package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for Google's search APIs over a small index of pages held in memory (addPage):
 * the Custom Search API, https://www.googleapis.com/customsearch/v1?alt=atom (q, cx of an engine added with
 * addEngine, key added with addKey, exactTerms, excludeTerms, siteSearch with siteSearchFilter i or e,
 * fileType, num up to 10, start; linkSite, relatedSite, gl and safe are taken and do not filter), answering
 * an Atom feed; and the AJAX Search API (retired by Google), http://ajax.googleapis.com/ajax/services/search/web
 * (v=1.0, q, rsz small or large, start), answering its JSON with escaped strings.
 */
public class SearchServer {

  public static final String CUSTOM = "/customsearch/v1";
  public static final String AJAX = "/ajax/services/search/web";

  private HttpsServer https;
  private HttpServer http;
  private List<String[]> pages = new ArrayList<String[]>();
  private List<String> engines = new ArrayList<String>();
  private List<String> keys = new ArrayList<String>();

  /** A page of the index: its url, title and text. */
  public synchronized void addPage(String url, String title, String text) {
    pages.add(new String[] {url, title, text});
  }

  public synchronized void addEngine(String cx) {
    engines.add(cx);
  }

  public synchronized void addKey(String key) {
    keys.add(key);
  }

  public void start() throws Exception {
    https = GoogleHttps.start();
    https.createContext(CUSTOM, new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        try {
          custom(exchange);
        } finally {
          exchange.close();
        }
      }
    });
    http = GoogleHttp.start();
    http.createContext(AJAX, new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        try {
          ajax(exchange);
        } finally {
          exchange.close();
        }
      }
    });
  }

  public void stop() {
    if (https != null) {
      https.removeContext(CUSTOM);
      https = null;
      GoogleHttps.stop();
    }
    if (http != null) {
      http.removeContext(AJAX);
      http = null;
      GoogleHttp.stop();
    }
  }

  // the pages with all the words of q (and the phrase exact, none of the words of exclude)
  private List<String[]> find(String q, String exact, String exclude) {
    List<String[]> found = new ArrayList<String[]>();
    String[] words = q.toLowerCase(Locale.ROOT).trim().split("\\s+");
    String[] without = exclude == null ? new String[0] : exclude.toLowerCase(Locale.ROOT).trim().split("\\s+");
    for (String[] p : pages) {
      String text = (p[1] + " " + p[2]).toLowerCase(Locale.ROOT);
      boolean match = exact == null || text.contains(exact.toLowerCase(Locale.ROOT));
      for (int i = 0; i < words.length && match; i++) {
        match = text.contains(words[i]);
      }
      for (int i = 0; i < without.length && match; i++) {
        match = without[i].length() == 0 || !text.contains(without[i]);
      }
      if (match) {
        found.add(p);
      }
    }
    return found;
  }

  private synchronized void custom(HttpExchange exchange) throws IOException {
    Hashtable<String, String> q = GoogleHttp.query(exchange.getRequestURI().getRawQuery());
    if (q.get("key") == null || !keys.contains(q.get("key"))) {
      TasksServer.error(exchange, 400, "keyInvalid", "Bad Request");
      return;
    }
    if (q.get("cx") == null || !engines.contains(q.get("cx"))) {
      TasksServer.error(exchange, 400, "invalid", "Invalid Value");
      return;
    }
    if (q.get("q") == null) {
      TasksServer.error(exchange, 400, "required", "Required parameter: q");
      return;
    }
    int num;
    int start;
    try {
      num = q.get("num") == null ? 10 : Integer.parseInt(q.get("num"));
      start = q.get("start") == null ? 1 : Integer.parseInt(q.get("start"));
    } catch (NumberFormatException e) {
      num = 0;
      start = 0;
    }
    if (num < 1 || num > 10 || start < 1 || start + num > 101) {
      TasksServer.error(exchange, 400, "invalid", "Invalid Value");
      return;
    }
    List<String[]> found = new ArrayList<String[]>();
    String site = q.get("siteSearch");
    boolean include = !"e".equals(q.get("siteSearchFilter"));
    for (String[] p : find(q.get("q"), q.get("exactTerms"), q.get("excludeTerms"))) {
      String host = URI.create(p[0]).getHost();
      if (site != null && (host.equals(site) || host.endsWith("." + site)) != include) {
        continue;
      }
      if (q.get("fileType") != null && !p[0].toLowerCase(Locale.ROOT).endsWith("." + q.get("fileType").toLowerCase(Locale.ROOT))) {
        continue;
      }
      found.add(p);
    }
    StringBuffer x = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed xmlns=\"http://www.w3.org/2005/Atom\"");
    x.append(" xmlns:opensearch=\"http://a9.com/-/spec/opensearch/1.1/\" xmlns:cse=\"http://schemas.google.com/cseapi/2010\">\n");
    x.append(" <title>Google Custom Search - ").append(GoogleHttp.xml(q.get("q"))).append("</title>\n");
    x.append(" <id>tag:www.googleapis.com,2010:customsearch:").append(GoogleHttp.xml(q.get("q"))).append("</id>\n");
    x.append(" <opensearch:totalResults>").append(found.size()).append("</opensearch:totalResults>\n");
    x.append(" <opensearch:startIndex>").append(start).append("</opensearch:startIndex>\n");
    x.append(" <opensearch:itemsPerPage>").append(num).append("</opensearch:itemsPerPage>\n");
    for (int i = start - 1; i < found.size() && i < start - 1 + num; i++) {
      String[] p = found.get(i);
      x.append(" <entry>\n  <id>").append(GoogleHttp.xml(p[0])).append("</id>\n  <updated>1970-01-01T00:00:00Z</updated>\n");
      x.append("  <title type=\"html\">").append(GoogleHttp.xml(p[1])).append("</title>\n");
      x.append("  <summary type=\"html\">").append(GoogleHttp.xml(p[2])).append("</summary>\n");
      x.append("  <link href=\"").append(GoogleHttp.xml(p[0])).append("\" title=\"").append(GoogleHttp.xml(URI.create(p[0]).getHost())).append("\"/>\n </entry>\n");
    }
    GoogleHttp.send(exchange, 200, "application/atom+xml; charset=UTF-8", x.append("</feed>\n").toString());
  }

  private synchronized void ajax(HttpExchange exchange) throws IOException {
    Hashtable<String, String> q = GoogleHttp.query(exchange.getRequestURI().getRawQuery());
    int size = "large".equals(q.get("rsz")) ? 8 : "small".equals(q.get("rsz")) || q.get("rsz") == null ? 4 : -1;
    int start;
    try {
      start = q.get("start") == null ? 0 : Integer.parseInt(q.get("start"));
    } catch (NumberFormatException e) {
      start = -1;
    }
    String details = !"1.0".equals(q.get("v")) ? "invalid version" : q.get("q") == null || q.get("q").trim().length() == 0 ? "invalid query"
        : size < 0 ? "invalid result size" : start < 0 || start > 56 ? "out of range start" : null;
    if (details != null) {
      GoogleHttp.send(exchange, 200, "text/javascript; charset=utf-8", "{\"responseData\": null, \"responseDetails\": \"" + details + "\", \"responseStatus\": 400}");
      return;
    }
    List<String[]> found = find(q.get("q"), null, null);
    StringBuffer json = new StringBuffer("{\"responseData\": {\"results\":[");
    for (int i = start; i < found.size() && i < start + size; i++) {
      String[] p = found.get(i);
      String host = URI.create(p[0]).getHost();
      json.append(i > start ? "," : "").append("{\"GsearchResultClass\":\"GwebSearch\",\"unescapedUrl\":").append(escape(p[0]));
      json.append(",\"url\":").append(escape(URLEncoder.encode(p[0], "UTF-8").replace("%3A", ":").replace("%2F", "/")));
      json.append(",\"visibleUrl\":").append(escape(host)).append(",\"cacheUrl\":").append(escape("http://www.google.com/search?q=cache:" + host));
      json.append(",\"title\":").append(escape(bold(p[1], q.get("q")))).append(",\"titleNoFormatting\":").append(escape(p[1]));
      json.append(",\"content\":").append(escape(bold(p[2], q.get("q")))).append("}");
    }
    json.append("],\"cursor\":{\"resultCount\":\"").append(found.size()).append("\",\"pages\":[");
    for (int i = 0; i * size < found.size() && i < 8; i++) {
      json.append(i > 0 ? "," : "").append("{\"start\":\"").append(i * size).append("\",\"label\":").append(i + 1).append("}");
    }
    json.append("],\"estimatedResultCount\":\"").append(found.size()).append("\",\"currentPageIndex\":").append(start / size);
    json.append(",\"moreResultsUrl\":").append(escape("http://www.google.com/search?oe=utf8&ie=utf8&source=uds&start=" + start + "&hl=en&q=" + URLEncoder.encode(q.get("q"), "UTF-8")));
    json.append(",\"searchResultTime\":\"0.01\"}}, \"responseDetails\": null, \"responseStatus\": 200}");
    GoogleHttp.send(exchange, 200, "text/javascript; charset=utf-8", json.toString());
  }

  // the words of q in bold
  private static String bold(String text, String q) {
    String[] words = q.trim().split("\\s+");
    for (int i = 0; i < words.length; i++) {
      text = text.replaceAll("(?i)(" + java.util.regex.Pattern.quote(words[i]) + ")", "<b>$1</b>");
    }
    return text;
  }

  // a JSON string as the AJAX API wrote it: markup, '=' and '&' as \\u escapes
  private static String escape(String s) {
    StringBuffer sb = new StringBuffer("\"");
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '<' || c == '>' || c == '=' || c == '&' || c == '\'' || c < 0x20) {
        sb.append(String.format("\\u%04x", (int) c));
      } else if (c == '"' || c == '\\') {
        sb.append('\\').append(c);
      } else {
        sb.append(c);
      }
    }
    return sb.append('"').toString();
  }
}
