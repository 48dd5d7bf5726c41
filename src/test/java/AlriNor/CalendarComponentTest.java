package AlriNor;

import static org.junit.Assert.*;

import calendar.CalendarComponent;
import calendar.CalendarListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Vector;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.CalendarServer;
import stubs.OAuthServer;

/**
 * The Google Calendar component (calendar.CalendarComponent over CalendarItem) against the Calendar stand-in
 * (stubs/hosts and stubs/truststore.p12), with an access token got through the OAuth procedures given as its
 * Authorization.
 */
public class CalendarComponentTest {

  static OAuthServer google;
  static CalendarServer server;
  static String token;

  Events events = new Events();
  CalendarComponent cal;

  @BeforeClass
  public static void startGoogle() throws Exception {
    google = OAuthTest.startOAuth();
    server = new CalendarServer(google);
    server.start();
    token = OAuthTest.newAccessToken();
  }

  @AfterClass
  public static void stopGoogle() {
    if (google != null) {
      server.stop();
      google.stop();
    }
  }

  @Before
  public void component() {
    cal = new CalendarComponent(events);
    cal.setProxyHost(token);
  }

  // the entries and the HTTP status the listener receives
  static class Events implements CalendarListener {
    List<String> calendars = new ArrayList<String>();
    List<String> events = new ArrayList<String>();
    List<String> rules = new ArrayList<String>();
    int status;
    String received = "";
    // the Error, SetCookie, SslServerAuthentication and SslStatus events; whether a certificate is accepted
    List<String> fired = new ArrayList<String>();
    boolean accept;

    public void onAclEntry(String id, String etag, int scopeType, String scopeValue, int role) {
      rules.add(id + " " + role);
    }
    public void onCalendarEntry(String id, String etag, String summary, String description, String location, String timeZone) {
      calendars.add(summary);
    }
    public void onEventEntry(String id, String etag, String summary, String description, String location, String start, String end) {
      events.add(summary + " " + start);
    }
    public void onStatus(String httpVersion, int statusCode, String description) {
      status = statusCode;
    }
    public void onConnected(int statusCode, String description) { }
    public void onDisconnected(int statusCode, String description) { }
    public void onEndTransfer(int direction) { }
    public void onError(int errorCode, String description) { fired.add("Error " + errorCode + " " + description); }
    public void onHeader(String field, String value) { }
    public void onSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {
      fired.add("SetCookie " + name + "=" + value + "; " + expires + "; " + domain + "; " + path + "; " + secure);
    }
    public void onSslServerAuthentication(byte[] cert, String subject, String issuer, String status, boolean[] accept) {
      fired.add("SslServerAuthentication " + subject + ": " + status);
      accept[0] = accept[0] || this.accept;
    }
    public void onSslStatus(String message) { fired.add("SslStatus " + message); }
    public void onStartTransfer(int direction) { }
    public void onTransfer(int direction, long bytes, int percentDone, byte[] text) { received = new String(text); }
  }

  String newCalendar(String summary) {
    cal.setCalendarIndex(-1);
    cal.setSummary(summary);
    cal.setTimeZone("UTC");
    return cal.createCalendar();
  }

  @Test
  public void calendarsAndEvents() {
    cal.listCalendars();
    assertTrue(events.calendars.contains("Primary"));
    assertEquals(200, events.status);
    assertTrue(cal.getSslServerCertSubject(), cal.getSslServerCertSubject().contains("CN=accounts.google.com"));
    String team = newCalendar("Team");
    assertTrue(team.length() > 0);
    assertEquals("Team", cal.getSummary());

    cal.listEvents();
    assertEquals(0, cal.getEntryCount());
    cal.setEventIndex(-1);
    cal.setEventSummary("Standup");
    cal.setEventStartDateTime("2026-12-14T09:00:00Z");
    cal.setEventEndDateTime("2026-12-14T09:15:00Z");
    cal.addAttendeeEntry();
    cal.setAttendeeEmail(0, "bob@example.com");
    cal.setEventTransparent(true);
    String id = cal.createEvent();
    assertEquals("Standup 2026-12-14T09:00:00Z", events.events.get(0));
    assertTrue(events.received, events.received.contains("\"useDefault\": true"));
    assertTrue(events.received, events.received.contains("\"transparency\": \"transparent\""));

    cal.getEvent(id);
    assertEquals("Standup", cal.getEventSummary());
    assertEquals("UTC", cal.getEventStartTimeZone());
    assertEquals("bob@example.com", cal.getAttendeeEmail(0));
    assertTrue(cal.isEventTransparent());
    cal.setEventSummary("Standup (moved)");
    cal.setEventEndDateTime("2026-12-14T09:30:00Z");
    cal.updateEvent();
    cal.listEvents();
    assertEquals(1, cal.getEntryCount());
    assertEquals("Standup (moved)", cal.getEventSummary());
    assertEquals("2026-12-14T09:30:00Z", cal.getEventEndDateTime());
    assertEquals("Standup (moved) 2026-12-14T09:00:00Z", events.events.get(events.events.size() - 1));
    cal.setEventSummary("True");
    cal.updateEvent();
    cal.getEvent(id);
    assertEquals("True", cal.getEventSummary());

    cal.deleteEvent();
    cal.listEvents();
    assertEquals(0, cal.getEntryCount());
  }

  @Test
  public void quickAddMoveInstancesAclAndClear() {
    String home = newCalendar("Home");
    String work = newCalendar("Work");
    assertEquals(work, cal.getCalendarId());
    String lunch = cal.quickAddEvent("Lunch with Ann 2026-12-15 12:30");
    assertEquals("Lunch with Ann", cal.getEventSummary());
    assertEquals("2026-12-15T12:30Z", cal.getEventStartDateTime());
    cal.moveEvent(home);
    assertEquals("[]", server.summaries(work).toString());
    assertEquals("[Lunch with Ann]", server.summaries(home).toString());

    cal.setEventIndex(-1);
    cal.setEventRecurrence("RRULE:FREQ=DAILY;INTERVAL=2;COUNT=3");
    cal.setEventStartDateTime("2026-12-14T09:00:00Z");
    cal.setEventEndDateTime("2026-12-14T09:15:00Z");
    String daily = cal.createEvent();
    cal.listEventInstances();
    assertEquals(3, cal.getEntryCount());
    cal.setEventIndex(2);
    assertEquals(daily, cal.getEventRecurringEventId());
    assertEquals("2026-12-18T09:00Z", cal.getEventStartDateTime());
    assertEquals("2026-12-18T09:15Z", cal.getEventEndDateTime());

    cal.setAclIndex(-1);
    cal.setAclScopeType(CalendarComponent.SCOPE_USER);
    cal.setAclScopeValue("bob@example.com");
    cal.setAclRole(CalendarComponent.ROLE_READER);
    assertEquals("user:bob@example.com", cal.createAclRule());
    cal.listAclRules();
    assertEquals(1, cal.getAclSequence());
    assertEquals("[user:bob@example.com 2, user:bob@example.com 2]", events.rules.toString());
    assertEquals("READER", cal.getLockModeName());
    cal.deleteAclRule();
    cal.listAclRules();
    assertEquals(0, cal.getAclSequence());

    // only the primary calendar (a calendar list entry) can be cleared
    try {
      cal.clearCalendar();
      fail();
    } catch (FeedRuntimeException e) {
      assertEquals(618, ((CryptoException)e.getCause()).getCode());
    }
    cal.listCalendarListEntries();
    assertTrue(cal.isPrimary());
    cal.setEventIndex(-1);
    cal.setEventSummary("Dentist");
    cal.setEventStartDate("2026-12-20");
    cal.setEventEndDate("2026-12-21");
    cal.createEvent();
    assertTrue(server.summaries(CalendarServer.PRIMARY).contains("Dentist"));
    cal.clearCalendar();
    assertEquals("[]", server.summaries(CalendarServer.PRIMARY).toString());
  }

  @Test
  public void importThroughTheEngine() {
    CalendarItem item = new CalendarItem(null, null);
    item.setProxyHost(token);
    item.setSummary("Parties");
    item.createCalendar();
    item.setICalUid("party-1@example.com");
    item.setEventSummary("Party");
    item.getEventStart().setDate("2026-12-31");
    item.getEventEnd().setDate("2027-01-01");
    item.importEvent();
    String id = item.getEventId();
    assertTrue(item.isEventAllDay());
    item.setEventIndex(-1);
    item.setICalUid("party-1@example.com");
    item.setEventSummary("New Year's party");
    item.getEventStart().setDate("2026-12-31");
    item.importEvent();
    assertEquals(id, item.getEventId());
    item.listEvents();
    assertEquals(1, item.getEventSequence());
    assertEquals("New Year's party", item.getEventSummary());
  }

  @Test
  public void refusedRequests() {
    cal.setCalendarId(CalendarServer.PRIMARY);
    try {
      cal.getEvent("nope");
      fail();
    } catch (FeedRuntimeException e) {
      assertEquals(404, events.status);
      assertEquals("Not Found", e.getCause().getMessage());
      assertTrue(events.fired.toString(), events.fired.contains("Error 404 Not Found"));
    }
    cal.setProxyHost("ya29.forged");
    try {
      cal.listEvents();
      fail();
    } catch (FeedRuntimeException e) {
      assertEquals(401, events.status);
      assertEquals(602, ((CryptoException)e.getCause()).getCode());
    }
  }

  // a proxy: HTTP CONNECT with Proxy-Authorization, or SOCKS5 with a user and password; it notes where the client
  // comes from and what it gave, and joins it to the host asked for (or to port "to" of this machine)
  static class TestProxy extends Thread {
    ServerSocket listener = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
    List<String> seen = new Vector<String>();
    int to;

    TestProxy() throws IOException {
      setDaemon(true);
      start();
    }

    @SuppressWarnings("deprecation")
    public void run() {
      try {
        while (true) {
          Socket client = listener.accept();
          DataInputStream in = new DataInputStream(client.getInputStream());
          OutputStream out = client.getOutputStream();
          String from = client.getInetAddress().getHostAddress();
          String host;
          int port;
          int version = in.read();
          if (version == 5) {
            in.readFully(new byte[in.read()]);
            out.write(new byte[] { 5, 2 });
            in.read();
            byte[] user = new byte[in.read()];
            in.readFully(user);
            byte[] password = new byte[in.read()];
            in.readFully(password);
            out.write(new byte[] { 1, 0 });
            in.readFully(new byte[4]);
            byte[] name = new byte[in.read()];
            in.readFully(name);
            host = new String(name);
            port = in.readUnsignedShort();
            seen.add(from + " SOCKS5 " + new String(user) + ":" + new String(password) + " " + host + ":" + port);
            out.write(new byte[] { 5, 0, 0, 1, 0, 0, 0, 0, 0, 0 });
          } else {
            String[] request = ((char)version + in.readLine()).split(" ");
            String auth = "";
            for (String line = in.readLine(); line.length() > 0; line = in.readLine()) {
              auth = line.startsWith("Proxy-Authorization: ") ? line.substring(21) : auth;
            }
            seen.add(from + " " + request[0] + " " + request[1] + " " + auth);
            if (auth.length() == 0) {
              out.write("HTTP/1.1 407 Proxy Authentication Required\r\nProxy-Authenticate: Basic\r\n\r\n".getBytes("UTF-8"));
              client.close();
              continue;
            }
            host = request[1].substring(0, request[1].indexOf(':'));
            port = Integer.parseInt(request[1].substring(request[1].indexOf(':') + 1));
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
          }
          Socket server = to > 0 ? new Socket("127.0.0.1", to) : new Socket(host, port);
          pipe(client, server);
          pipe(server, client);
        }
      } catch (IOException e) {
        // closed
      }
    }

    static void pipe(final Socket from, final Socket to) {
      Thread copy = new Thread() {
        public void run() {
          try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
          } catch (IOException e) {
            // the other side closed
          }
        }
      };
      copy.setDaemon(true);
      copy.start();
    }
  }

  static String basic(String user, String password) {
    return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
  }

  @Test
  public void throughAProxyAndASocksFirewallFromTheLocalHost() throws Exception {
    TestProxy proxy = new TestProxy();
    cal.setLocalHost("127.0.0.2");
    cal.setProxy("127.0.0.1", proxy.listener.getLocalPort(), "ann", "secret");
    cal.listCalendars();
    assertTrue(events.calendars.contains("Primary"));
    cal.resetProxy();
    cal.setFirewallType(3);
    cal.setFirewallHost("127.0.0.1");
    cal.setFirewallPort(proxy.listener.getLocalPort());
    cal.setFirewallUser("bob");
    cal.setFirewallPassword("pw");
    cal.listCalendars();
    assertEquals("[127.0.0.2 CONNECT www.googleapis.com:443 " + basic("ann", "secret") + ", 127.0.0.2 SOCKS5 bob:pw www.googleapis.com:443]",
        proxy.seen.toString());
    proxy.listener.close();
  }

  // a TLS server whose certificate (made by keytool) the trust store doesn't hold, reached through a tunnel: it
  // wants a client certificate, and like a load balancer passes the requests on and sets an affinity cookie
  @Test
  public void tlsServerAcceptedAndClientCertificate() throws Exception {
    File keys = File.createTempFile("balancer", ".p12");
    keys.delete();
    keys.deleteOnExit();
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "lb", "-keyalg", "RSA",
        "-dname", "CN=www.googleapis.com", "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "changeit").start();
    assertEquals(0, p.waitFor());
    KeyStore store = KeyStore.getInstance("PKCS12");
    store.load(new FileInputStream(keys), "changeit".toCharArray());
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(store, "changeit".toCharArray());
    KeyStore clients = KeyStore.getInstance("PKCS12");
    clients.load(null, null);
    clients.setCertificateEntry("client", CertificateFactory.getInstance("X.509").generateCertificate(new FileInputStream("src/test/resources/certs/cert.pem")));
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(clients);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
    final List<String> seen = new Vector<String>();
    HttpsServer lb = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    lb.setHttpsConfigurator(new HttpsConfigurator(ssl) {
      public void configure(HttpsParameters params) {
        SSLParameters need = getSSLContext().getDefaultSSLParameters();
        need.setNeedClientAuth(true);
        params.setSSLParameters(need);
      }
    });
    lb.createContext("/", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        seen.add(((HttpsExchange)exchange).getSSLSession().getPeerPrincipal().getName());
        HttpURLConnection api = (HttpURLConnection)new URL("https://www.googleapis.com" + exchange.getRequestURI()).openConnection();
        api.setRequestProperty("Authorization", exchange.getRequestHeaders().getFirst("Authorization"));
        byte[] answer = api.getInputStream().readAllBytes();
        exchange.getResponseHeaders().add("Set-Cookie", "GCLB=CKq; Expires=Fri, 01 Jan 2027 00:00:00 GMT; Domain=www.googleapis.com; Path=/; Secure");
        exchange.sendResponseHeaders(api.getResponseCode(), answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
      }
    });
    lb.start();
    TestProxy proxy = new TestProxy();
    proxy.to = lb.getAddress().getPort();
    try {
      cal.setFirewallType(1);
      cal.setFirewallHost("127.0.0.1");
      cal.setFirewallPort(proxy.listener.getLocalPort());
      cal.setFirewallUser("ann");
      cal.setFirewallPassword("secret");
      cal.setSslCert(7, new String(Files.readAllBytes(new File("src/test/resources/certs/cert-key.pem").toPath())), "", "Pem Test");
      cal.setSslAcceptServerCert(store.getCertificate("lb").getEncoded());
      cal.listCalendars();
      assertTrue(events.calendars.contains("Primary"));
      assertEquals("[O=Acme\\, Inc,CN=Pem Test]", seen.toString());
      assertEquals(4, events.fired.size());
      assertEquals("SslServerAuthentication CN=www.googleapis.com: The certificate is the one accepted.", events.fired.get(0));
      assertEquals("SslStatus Server certificate CN=www.googleapis.com: The certificate is the one accepted.", events.fired.get(1));
      assertTrue(events.fired.get(2), events.fired.get(2).startsWith("SslStatus Handshake complete: TLSv1."));
      assertEquals("SetCookie GCLB=CKq; Fri, 01 Jan 2027 00:00:00 GMT; www.googleapis.com; /; true", events.fired.get(3));

      cal.resetSslAcceptServerCert();
      events.fired.clear();
      events.accept = true;
      cal.listCalendars();
      assertTrue(events.fired.get(0), events.fired.get(0).startsWith("SslServerAuthentication CN=www.googleapis.com: PKIX path building failed"));
      events.accept = false;
      try {
        cal.listCalendars();
        fail();
      } catch (FeedRuntimeException e) {
        assertEquals(655, ((CryptoException)e.getCause()).getCode());
        assertTrue(events.fired.get(events.fired.size() - 1).startsWith("Error 655 The GET request to https://www.googleapis.com"));
      }
      assertEquals(2, seen.size());
      assertEquals("[127.0.0.1 CONNECT www.googleapis.com:443 " + basic("ann", "secret") + "]", proxy.seen.subList(0, 1).toString());
    } finally {
      proxy.listener.close();
      lb.stop(0);
    }
  }
}
