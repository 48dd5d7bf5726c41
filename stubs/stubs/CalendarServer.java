package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stands in for the Google Calendar API v3 (JSON) at https://www.googleapis.com/calendar/v3: the events of a
 * calendar, /calendars/{calendarId}/events, which the JSON resource component (JsonFeedRequest) works on.
 * GET lists them (items, maxResults with nextPageToken/pageToken), POST inserts one (id, etag, created,
 * updated, kind given by the server), GET/PUT/PATCH/DELETE on /events/{eventId} read, replace, merge and delete
 * it. Requests carry an access token the OAuth stand-in issued, else the answer is Google's 401 JSON error
 * ("Invalid Credentials"). Events live in memory.
 */
public class CalendarServer {

  public static final String PATH = "/calendar/v3/";
  public static final String BASE = "https://www.googleapis.com/calendar/v3";

  private OAuthServer auth;
  private HttpsServer server;
  // calendar id -> event id -> event
  private Map<String, LinkedHashMap<String, Map<String, Object>>> calendars = new HashMap<String, LinkedHashMap<String, Map<String, Object>>>();
  private int next = 1;
  private int version = 1;

  public CalendarServer(OAuthServer auth) {
    this.auth = auth;
  }

  public void start() throws Exception {
    server = GoogleHttps.start();
    server.createContext(PATH, new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        try {
          serve(exchange);
        } catch (Exception e) {
          error(exchange, 400, "badRequest", e.toString());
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

  /** The summaries of the events of a calendar, in the order they were created. */
  public synchronized List<String> summaries(String calendarId) {
    List<String> list = new ArrayList<String>();
    if (calendars.get(calendarId) != null) {
      for (Map<String, Object> e : calendars.get(calendarId).values()) {
        list.add((String)e.get("summary"));
      }
    }
    return list;
  }

  private synchronized void serve(HttpExchange exchange) throws Exception {
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    if (authorization == null || !authorization.startsWith("Bearer ") || auth.scopeOf(authorization.substring(7)) == null) {
      error(exchange, 401, "authError", "Invalid Credentials");
      return;
    }
    // calendars/{calendarId}/events[/{eventId}]
    String[] parts = exchange.getRequestURI().getRawPath().substring(PATH.length()).split("/");
    if (parts.length < 3 || !parts[0].equals("calendars") || !parts[2].equals("events") || parts.length > 4) {
      error(exchange, 404, "notFound", "Not Found");
      return;
    }
    String calendarId = URLDecoder.decode(parts[1], "UTF-8");
    LinkedHashMap<String, Map<String, Object>> events = calendars.get(calendarId);
    if (events == null) {
      events = new LinkedHashMap<String, Map<String, Object>>();
      calendars.put(calendarId, events);
    }
    String method = exchange.getRequestMethod();
    if (parts.length == 3) {
      if (method.equals("GET")) {
        list(exchange, events, query(exchange.getRequestURI().getRawQuery()));
      } else if (method.equals("POST")) {
        Map<String, Object> e = object(body(exchange));
        String id = "ev" + (next++);
        e.put("id", id);
        e.put("created", now());
        touch(e);
        events.put(id, e);
        send(exchange, 200, Json.write(e));
      } else {
        error(exchange, 405, "methodNotAllowed", "Method Not Allowed");
      }
      return;
    }
    String eventId = URLDecoder.decode(parts[3], "UTF-8");
    Map<String, Object> e = events.get(eventId);
    if (e == null) {
      error(exchange, 404, "notFound", "Not Found");
      return;
    }
    if (method.equals("GET")) {
      send(exchange, 200, Json.write(e));
    } else if (method.equals("PUT") || method.equals("PATCH")) {
      Map<String, Object> changes = object(body(exchange));
      if (method.equals("PUT")) {
        Object created = e.get("created");
        e.clear();
        e.put("id", eventId);
        e.put("created", created);
      }
      for (Map.Entry<String, Object> c : changes.entrySet()) {
        if (!c.getKey().equals("id") && !c.getKey().equals("etag") && !c.getKey().equals("created") && !c.getKey().equals("updated")) {
          e.put(c.getKey(), c.getValue());
        }
      }
      touch(e);
      send(exchange, 200, Json.write(e));
    } else if (method.equals("DELETE")) {
      events.remove(eventId);
      exchange.sendResponseHeaders(204, -1);
    } else {
      error(exchange, 405, "methodNotAllowed", "Method Not Allowed");
    }
  }

  // a page of the events: from pageToken (the index of the first), maxResults of them
  private void list(HttpExchange exchange, LinkedHashMap<String, Map<String, Object>> events, Map<String, String> q) throws IOException {
    List<Object> all = new ArrayList<Object>(events.values());
    int from = q.get("pageToken") == null ? 0 : Integer.parseInt(q.get("pageToken"));
    int max = q.get("maxResults") == null ? 250 : Integer.parseInt(q.get("maxResults"));
    Map<String, Object> page = new LinkedHashMap<String, Object>();
    page.put("kind", "calendar#events");
    page.put("summary", "Calendar");
    page.put("updated", now());
    if (from + max < all.size()) {
      page.put("nextPageToken", String.valueOf(from + max));
    }
    page.put("items", all.subList(Math.min(from, all.size()), Math.min(from + max, all.size())));
    send(exchange, 200, Json.write(page));
  }

  private void touch(Map<String, Object> e) {
    e.put("kind", "calendar#event");
    e.put("etag", "\"" + (version++) + "\"");
    e.put("updated", now());
  }

  private static String now() {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(new java.util.Date());
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> object(String text) throws IOException {
    Object o = Json.read(text);
    if (!(o instanceof Map)) {
      throw new IOException("The body is not a JSON object.");
    }
    return (Map<String, Object>)o;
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

  private static void error(HttpExchange exchange, int status, String reason, String message) throws IOException {
    send(exchange, status, "{\n \"error\": {\n  \"errors\": [\n   {\n    \"domain\": \"global\",\n    \"reason\": \"" + reason
        + "\",\n    \"message\": \"" + message.replace("\"", "'") + "\"\n   }\n  ],\n  \"code\": " + status + ",\n  \"message\": \""
        + message.replace("\"", "'") + "\"\n }\n}\n");
  }

  private static String body(HttpExchange exchange) throws IOException {
    InputStream in = exchange.getRequestBody();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
    }
    return new String(out.toByteArray(), "UTF-8");
  }

  private static void send(HttpExchange exchange, int status, String json) throws IOException {
    byte[] data = json.getBytes("UTF-8");
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    exchange.sendResponseHeaders(status, data.length);
    OutputStream out = exchange.getResponseBody();
    out.write(data);
    out.close();
  }

  /** Just enough JSON for the stand-ins: objects (kept in order), arrays, strings, numbers, true, false, null. */
  static class Json {
    private String s;
    private int i;

    static Object read(String text) throws IOException {
      Json j = new Json();
      j.s = text;
      Object o = j.value();
      j.space();
      if (j.i != text.length()) {
        throw new IOException("Unexpected text at " + j.i + " of the JSON.");
      }
      return o;
    }

    private void space() {
      while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
        i++;
      }
    }

    private Object value() throws IOException {
      space();
      if (i >= s.length()) {
        throw new IOException("The JSON ends too soon.");
      }
      char c = s.charAt(i);
      if (c == '{') {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        i++;
        space();
        if (s.charAt(i) == '}') {
          i++;
          return m;
        }
        while (true) {
          space();
          String name = string();
          space();
          expect(':');
          m.put(name, value());
          space();
          if (s.charAt(i) == ',') {
            i++;
          } else {
            expect('}');
            return m;
          }
        }
      }
      if (c == '[') {
        List<Object> l = new ArrayList<Object>();
        i++;
        space();
        if (s.charAt(i) == ']') {
          i++;
          return l;
        }
        while (true) {
          l.add(value());
          space();
          if (s.charAt(i) == ',') {
            i++;
          } else {
            expect(']');
            return l;
          }
        }
      }
      if (c == '"') {
        return string();
      }
      int start = i;
      while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) {
        i++;
      }
      String word = s.substring(start, i);
      if (word.equals("true") || word.equals("false")) {
        return Boolean.valueOf(word);
      }
      if (word.equals("null")) {
        return null;
      }
      try {
        return Double.valueOf(word).doubleValue() == Math.rint(Double.valueOf(word)) && word.indexOf('.') < 0 ? (Object)Long.valueOf(word) : (Object)Double.valueOf(word);
      } catch (NumberFormatException e) {
        throw new IOException("Unexpected JSON value " + word + ".");
      }
    }

    private void expect(char c) throws IOException {
      if (i >= s.length() || s.charAt(i) != c) {
        throw new IOException("Expected " + c + " at " + i + " of the JSON.");
      }
      i++;
    }

    private String string() throws IOException {
      expect('"');
      StringBuffer sb = new StringBuffer();
      while (s.charAt(i) != '"') {
        char c = s.charAt(i++);
        if (c == '\\') {
          char e = s.charAt(i++);
          if (e == 'n') {
            sb.append('\n');
          } else if (e == 'r') {
            sb.append('\r');
          } else if (e == 't') {
            sb.append('\t');
          } else if (e == 'b') {
            sb.append('\b');
          } else if (e == 'f') {
            sb.append('\f');
          } else if (e == 'u') {
            sb.append((char)Integer.parseInt(s.substring(i, i + 4), 16));
            i += 4;
          } else {
            sb.append(e);
          }
        } else {
          sb.append(c);
        }
      }
      i++;
      return sb.toString();
    }

    static String write(Object o) {
      StringBuffer sb = new StringBuffer();
      write(sb, o);
      return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static void write(StringBuffer sb, Object o) {
      if (o instanceof Map) {
        sb.append('{');
        Iterator<Map.Entry<String, Object>> it = ((Map<String, Object>)o).entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry<String, Object> e = it.next();
          quote(sb, e.getKey());
          sb.append(": ");
          write(sb, e.getValue());
          if (it.hasNext()) {
            sb.append(", ");
          }
        }
        sb.append('}');
      } else if (o instanceof List) {
        sb.append('[');
        List<Object> l = (List<Object>)o;
        for (int k = 0; k < l.size(); k++) {
          if (k > 0) {
            sb.append(", ");
          }
          write(sb, l.get(k));
        }
        sb.append(']');
      } else if (o instanceof String) {
        quote(sb, (String)o);
      } else {
        sb.append(String.valueOf(o));
      }
    }

    private static void quote(StringBuffer sb, String s) {
      sb.append('"');
      for (int k = 0; k < s.length(); k++) {
        char c = s.charAt(k);
        if (c == '"' || c == '\\') {
          sb.append('\\').append(c);
        } else if (c == '\n') {
          sb.append("\\n");
        } else if (c == '\r') {
          sb.append("\\r");
        } else if (c == '\t') {
          sb.append("\\t");
        } else if (c < 0x20) {
          sb.append(String.format("\\u%04x", (int)c));
        } else {
          sb.append(c);
        }
      }
      sb.append('"');
    }
  }
}
