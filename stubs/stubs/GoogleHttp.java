package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Hashtable;

/**
 * Stands in for the plain http front of Google's hosts (maps.googleapis.com, ajax.googleapis.com as listed
 * in stubs/hosts): one HTTP server on port 80 of this machine. Each stand-in adds its paths to the one server.
 */
public class GoogleHttp {

  private static HttpServer server;
  private static int users;

  /** The server on 80, started by the first stand-in that asks for it. */
  public static synchronized HttpServer start() throws Exception {
    if (server == null) {
      HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
      s.start();
      server = s;
    }
    users++;
    return server;
  }

  /** Stops the server when the last stand-in that started it is done. */
  public static synchronized void stop() {
    if (server != null && --users == 0) {
      server.stop(0);
      server = null;
    }
  }

  // helpers of the stand-ins on both servers

  static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
    byte[] data = text.getBytes("UTF-8");
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
    if (data.length > 0) {
      OutputStream out = exchange.getResponseBody();
      out.write(data);
      out.close();
    }
  }

  static String body(HttpExchange exchange) throws IOException {
    InputStream in = exchange.getRequestBody();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
    }
    return out.toString("UTF-8");
  }

  /** The parameters of a query string (the last of a repeated name). */
  static Hashtable<String, String> query(String query) throws IOException {
    Hashtable<String, String> values = new Hashtable<String, String>();
    if (query == null) {
      return values;
    }
    String[] pairs = query.split("&");
    for (int i = 0; i < pairs.length; i++) {
      int eq = pairs[i].indexOf('=');
      if (eq > 0) {
        values.put(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
      }
    }
    return values;
  }

  /** The members of a flat JSON object: strings decoded, other values as written; not an object throws. */
  static Hashtable<String, String> flatJson(String json) throws IOException {
    Hashtable<String, String> values = new Hashtable<String, String>();
    int[] pos = {skip(json, 0)};
    expect(json, pos, '{');
    if (json.charAt(skip(json, pos[0])) == '}') {
      return values;
    }
    while (true) {
      pos[0] = skip(json, pos[0]);
      String name = string(json, pos);
      pos[0] = skip(json, pos[0]);
      expect(json, pos, ':');
      pos[0] = skip(json, pos[0]);
      String value;
      if (json.charAt(pos[0]) == '"') {
        value = string(json, pos);
      } else {
        int start = pos[0];
        while (pos[0] < json.length() && ",} \t\r\n".indexOf(json.charAt(pos[0])) < 0) {
          pos[0]++;
        }
        value = json.substring(start, pos[0]);
        if (value.length() == 0 || value.startsWith("{") || value.startsWith("[")) {
          throw new IOException("Only flat JSON objects are taken here.");
        }
      }
      values.put(name, value);
      pos[0] = skip(json, pos[0]);
      if (pos[0] < json.length() && json.charAt(pos[0]) == '}') {
        return values;
      }
      expect(json, pos, ',');
    }
  }

  /** A JSON string. */
  static String quote(String s) {
    StringBuffer sb = new StringBuffer("\"");
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '"' || c == '\\') {
        sb.append('\\').append(c);
      } else if (c < 0x20) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.append('"').toString();
  }

  static String xml(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
  }

  private static int skip(String s, int pos) {
    while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
      pos++;
    }
    return pos;
  }

  private static void expect(String s, int[] pos, char c) throws IOException {
    if (pos[0] >= s.length() || s.charAt(pos[0]) != c) {
      throw new IOException("'" + c + "' expected at " + pos[0] + " of the JSON.");
    }
    pos[0]++;
  }

  private static String string(String s, int[] pos) throws IOException {
    expect(s, pos, '"');
    StringBuffer sb = new StringBuffer();
    while (pos[0] < s.length() && s.charAt(pos[0]) != '"') {
      char c = s.charAt(pos[0]++);
      if (c == '\\') {
        c = s.charAt(pos[0]++);
        switch (c) {
          case 'n': c = '\n'; break;
          case 'r': c = '\r'; break;
          case 't': c = '\t'; break;
          case 'b': c = '\b'; break;
          case 'f': c = '\f'; break;
          case 'u': c = (char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16); pos[0] += 4; break;
          default: break;
        }
      }
      sb.append(c);
    }
    expect(s, pos, '"');
    return sb.toString();
  }
}
