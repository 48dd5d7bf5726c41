package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the https front of Google's hosts (accounts.google.com, www.googleapis.com ... as listed in
 * stubs/hosts): one HTTPS server on port 443 of this machine, with the certificate of stubs/keystore.p12
 * (stubs/truststore.p12 trusts it). Each stand-in adds its paths to the one server.
 */
public class GoogleHttps {

  public static final String KEYSTORE = "stubs/keystore.p12";
  public static final String PASSWORD = "changeit";

  private static HttpsServer server;
  private static int users;

  /** The server on 443, started by the first stand-in that asks for it. */
  public static synchronized HttpsServer start() throws Exception {
    if (server == null) {
      KeyStore keys = KeyStore.getInstance("PKCS12");
      FileInputStream in = new FileInputStream(System.getProperty("stubs.keystore", KEYSTORE));
      try {
        keys.load(in, PASSWORD.toCharArray());
      } finally {
        in.close();
      }
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(keys, PASSWORD.toCharArray());
      SSLContext ssl = SSLContext.getInstance("TLS");
      ssl.init(kmf.getKeyManagers(), null, null);
      HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
      s.setHttpsConfigurator(new HttpsConfigurator(ssl));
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
}
