package AlriNor;

import static org.junit.Assert.*;

import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.OAuthServer;

/**
 * The OAuth procedures through SQL, against the stand-in of accounts.google.com (stubs/hosts and
 * stubs/truststore.p12 on the test JVM).
 */
public class OAuthTest {

  static final String CALLBACK = "http://localhost:33333/callback";
  static OAuthServer google;

  @BeforeClass
  public static void startGoogle() throws Exception {
    google = startOAuth();
  }

  @AfterClass
  public static void stopGoogle() {
    if (google != null) {
      google.stop();
    }
  }

  // an access token got through the procedures: consent, then the code's exchange
  // the OAuth stand-in with the tests' client; the test is skipped where its port is taken
  static OAuthServer startOAuth() throws Exception {
    Assume.assumeNotNull(System.getProperty("jdk.net.hosts.file"));
    OAuthServer server = new OAuthServer();
    server.addClient("client-1.apps.googleusercontent.com", "s3cret");
    try {
      server.start();
    } catch (BindException e) {
      Assume.assumeNoException(e);
    }
    return server;
  }

  static String newAccessToken() throws Exception {
    String code = consent(authorizationUrl("ONLINE"));
    ResultSet rs = sql().executeQuery("EXEC GetOAuthAccessToken Verifier='" + code + "', CallbackURL='" + CALLBACK + "'");
    assertTrue(rs.next());
    return rs.getString("OAuthAccessToken");
  }

  static Statement sql() throws Exception {
    return ReadmeExample.open("User=ann@gmail.com;OAuthClientId=client-1.apps.googleusercontent.com;OAuthClientSecret=s3cret").createStatement();
  }

  // the user opens the URL and consents: the code comes back on the callback
  static String consent(String url) throws Exception {
    HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
    conn.setInstanceFollowRedirects(false);
    assertEquals(302, conn.getResponseCode());
    String location = conn.getHeaderField("Location");
    assertTrue(location, location.startsWith(CALLBACK + "?code="));
    String code = location.substring(location.indexOf("code=") + 5);
    return URLDecoder.decode(code.indexOf('&') < 0 ? code : code.substring(0, code.indexOf('&')), "UTF-8");
  }

  static String authorizationUrl(String accessType) throws Exception {
    ResultSet rs = sql().executeQuery("EXEC GetOAuthAuthorizationURL CallbackURL='" + CALLBACK + "', AccessType='" + accessType + "', State='xyz'");
    assertTrue(rs.next());
    return rs.getString("URL");
  }

  @Test
  public void authorizationUrl() throws Exception {
    String url = authorizationUrl("ONLINE");
    assertTrue(url, url.startsWith("https://accounts.google.com/o/oauth2/auth?client_id=client-1.apps.googleusercontent.com&redirect_uri="));
    assertTrue(url, url.contains("&response_type=code&"));
    assertTrue(url, url.contains("&scope=https%3A%2F%2Fmail.google.com%2F"));
    assertTrue(url, url.contains("&access_type=online&approval_prompt=auto&"));
    assertTrue(url, url.endsWith("&state=xyz"));
    assertTrue(consent(url).startsWith("4/"));
  }

  @Test
  public void accessToken() throws Exception {
    String code = consent(authorizationUrl("OFFLINE"));
    ResultSet rs = sql().executeQuery("EXEC GetOAuthAccessToken Verifier='" + code + "', CallbackURL='" + CALLBACK + "'");
    assertTrue(rs.next());
    assertEquals("https://mail.google.com/", google.scopeOf(rs.getString("OAuthAccessToken")));
    assertTrue(rs.getString("OAuthRefreshToken").startsWith("1/"));
    assertEquals("3600", rs.getString("ExpiresIn"));
  }

  @Test
  public void refreshAccessToken() throws Exception {
    String code = consent(authorizationUrl("OFFLINE"));
    ResultSet rs = sql().executeQuery("EXEC GetOAuthAccessToken Verifier='" + code + "', CallbackURL='" + CALLBACK + "'");
    assertTrue(rs.next());
    String first = rs.getString("OAuthAccessToken");
    String refresh = rs.getString("OAuthRefreshToken");
    rs = sql().executeQuery("EXEC RefreshOAuthAccessToken OAuthRefreshToken='" + refresh + "'");
    assertTrue(rs.next());
    String second = rs.getString("OAuthAccessToken");
    assertFalse(first.equals(second));
    assertEquals("https://mail.google.com/", google.scopeOf(second));
    assertEquals(refresh, rs.getString("OAuthRefreshToken"));
    assertEquals("3600", rs.getString("ExpiresIn"));
  }

  @Test
  public void codeNotIssuedOrUsedTwiceIsRefused() throws Exception {
    try {
      sql().executeQuery("EXEC GetOAuthAccessToken Verifier='4/not-issued', CallbackURL='" + CALLBACK + "'");
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("invalid_grant: Malformed auth code."));
    }
    String code = consent(authorizationUrl("ONLINE"));
    sql().executeQuery("EXEC GetOAuthAccessToken Verifier='" + code + "', CallbackURL='" + CALLBACK + "'");
    try {
      sql().executeQuery("EXEC GetOAuthAccessToken Verifier='" + code + "', CallbackURL='" + CALLBACK + "'");
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("invalid_grant"));
    }
  }
}
