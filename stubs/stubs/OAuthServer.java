package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Hashtable;

/**
 * Stands in for Google's OAuth 2.0 server, https://accounts.google.com/o/oauth2/:
 * auth (the user's consent: the code, or with response_type=token the access token, is sent back to the
 * redirect uri; the redirect uri urn:ietf:wg:oauth:2.0:oob gets a page with the code) and
 * token (a form POST: grant_type authorization_code with a code it issued, or refresh_token with a refresh
 * token it issued, gives the JSON access_token, expires_in, token_type and, for access_type=offline,
 * refresh_token; anything else gives Google's JSON error). Clients, codes and tokens live in memory.
 */
public class OAuthServer {

  public static final String OOB = "urn:ietf:wg:oauth:2.0:oob";
  public static final int EXPIRES_IN = 3600;

  private Hashtable<String, String> clients = new Hashtable<String, String>();
  private Hashtable<String, Grant> codes = new Hashtable<String, Grant>();
  private Hashtable<String, Grant> refreshTokens = new Hashtable<String, Grant>();
  private Hashtable<String, Grant> accessTokens = new Hashtable<String, Grant>();
  private SecureRandom random = new SecureRandom();
  private HttpsServer server;

  // what the user granted to a client
  static class Grant {
    String clientId;
    String redirectUri;
    String scope;
    boolean offline;
    long expires;
  }

  /** A client registered in the APIs Console. */
  public void addClient(String clientId, String clientSecret) {
    clients.put(clientId, clientSecret);
  }

  public void start() throws Exception {
    server = GoogleHttps.start();
    server.createContext("/o/oauth2/", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        try {
          String path = exchange.getRequestURI().getPath();
          if (path.equals("/o/oauth2/auth") && exchange.getRequestMethod().equals("GET")) {
            auth(exchange);
          } else if (path.equals("/o/oauth2/token") && exchange.getRequestMethod().equals("POST")) {
            token(exchange);
          } else {
            send(exchange, 404, "text/html", "<html><body>Not Found</body></html>", null);
          }
        } finally {
          exchange.close();
        }
      }
    });
  }

  public void stop() {
    if (server != null) {
      server.removeContext("/o/oauth2/");
      server = null;
      GoogleHttps.stop();
    }
  }

  /** The scope of an access token it issued that has not expired, else null. */
  public String scopeOf(String accessToken) {
    Grant g = accessToken == null ? null : accessTokens.get(accessToken);
    return g == null || g.expires < System.currentTimeMillis() ? null : g.scope;
  }

  // the user signs in and consents: the answer goes to the redirect uri
  private void auth(HttpExchange exchange) throws IOException {
    Hashtable<String, String> q = parse(exchange.getRequestURI().getRawQuery());
    String clientId = q.get("client_id");
    String redirectUri = q.get("redirect_uri");
    String responseType = q.get("response_type");
    if (clientId == null || !clients.containsKey(clientId)) {
      send(exchange, 401, "text/html", "<html><body>Error: invalid_client. The OAuth client was not found.</body></html>", null);
      return;
    }
    if (redirectUri == null || q.get("scope") == null || responseType == null) {
      send(exchange, 400, "text/html", "<html><body>Error: invalid_request. Missing required parameter: "
          + (redirectUri == null ? "redirect_uri" : q.get("scope") == null ? "scope" : "response_type") + "</body></html>", null);
      return;
    }
    Grant g = new Grant();
    g.clientId = clientId;
    g.redirectUri = redirectUri;
    g.scope = q.get("scope");
    g.offline = "offline".equals(q.get("access_type"));
    String state = q.get("state") == null ? "" : "&state=" + URLEncoder.encode(q.get("state"), "UTF-8");
    if (responseType.equals("code")) {
      String code = "4/" + newToken();
      codes.put(code, g);
      if (redirectUri.equals(OOB)) {
        send(exchange, 200, "text/html", "<html><head><title>Success code=" + code + "</title></head><body>" + code + "</body></html>", null);
      } else {
        send(exchange, 302, "text/html", "", redirectUri + (redirectUri.indexOf('?') < 0 ? "?" : "&") + "code=" + URLEncoder.encode(code, "UTF-8") + state);
      }
    } else if (responseType.equals("token")) {
      g.offline = false;
      String token = issue(g);
      send(exchange, 302, "text/html", "", redirectUri + "#access_token=" + URLEncoder.encode(token, "UTF-8")
          + "&token_type=Bearer&expires_in=" + EXPIRES_IN + state);
    } else {
      send(exchange, 400, "text/html", "<html><body>Error: unsupported_response_type. Invalid response_type: " + responseType + "</body></html>", null);
    }
  }

  // a code or a refresh token for an access token
  private void token(HttpExchange exchange) throws IOException {
    InputStream in = exchange.getRequestBody();
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    while ((n = in.read(buffer)) > 0) {
      body.write(buffer, 0, n);
    }
    Hashtable<String, String> form = parse(body.toString("UTF-8"));
    String clientId = form.get("client_id");
    String grantType = form.get("grant_type");
    if (clientId == null || !clients.containsKey(clientId) || !clients.get(clientId).equals(form.get("client_secret"))) {
      error(exchange, 401, "invalid_client", "The OAuth client was not found.");
      return;
    }
    Grant g;
    if ("authorization_code".equals(grantType)) {
      g = form.get("code") == null ? null : codes.remove(form.get("code"));
      if (g == null || !g.clientId.equals(clientId)) {
        error(exchange, 400, "invalid_grant", "Malformed auth code.");
        return;
      }
      if (!g.redirectUri.equals(form.get("redirect_uri"))) {
        error(exchange, 400, "redirect_uri_mismatch", "Bad Request");
        return;
      }
    } else if ("refresh_token".equals(grantType)) {
      g = form.get("refresh_token") == null ? null : refreshTokens.get(form.get("refresh_token"));
      if (g == null || !g.clientId.equals(clientId)) {
        error(exchange, 400, "invalid_grant", "Token has been expired or revoked.");
        return;
      }
    } else {
      error(exchange, 400, "unsupported_grant_type", "Invalid grant_type: " + (grantType == null ? "" : grantType));
      return;
    }
    StringBuffer json = new StringBuffer();
    json.append("{\n  \"access_token\": \"").append(issue(g)).append("\",\n");
    json.append("  \"expires_in\": ").append(EXPIRES_IN).append(",\n");
    json.append("  \"token_type\": \"Bearer\"");
    if (g.offline && "authorization_code".equals(grantType)) {
      String refresh = "1/" + newToken();
      refreshTokens.put(refresh, g);
      json.append(",\n  \"refresh_token\": \"").append(refresh).append("\"");
    }
    json.append("\n}");
    send(exchange, 200, "application/json; charset=utf-8", json.toString(), null);
  }

  private String issue(Grant g) {
    String token = "ya29." + newToken();
    Grant issued = new Grant();
    issued.clientId = g.clientId;
    issued.scope = g.scope;
    issued.expires = System.currentTimeMillis() + EXPIRES_IN * 1000L;
    accessTokens.put(token, issued);
    return token;
  }

  private String newToken() {
    byte[] b = new byte[24];
    random.nextBytes(b);
    return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
  }

  private void error(HttpExchange exchange, int status, String error, String description) throws IOException {
    send(exchange, status, "application/json; charset=utf-8",
        "{\n  \"error\": \"" + error + "\",\n  \"error_description\": \"" + description + "\"\n}", null);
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

  private static Hashtable<String, String> parse(String query) throws IOException {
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
}
