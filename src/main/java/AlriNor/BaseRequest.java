package AlriNor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * An HTTP request component: the request (method code, entry URL, content type, OAuth token, body from bytes
 * or a stream, start offset, other headers) and the response (status, headers, body to the component, a local
 * file or a stream). It raises its events through the forward methods: connected, status, headers, cookies set,
 * start and end of the transfer, the data, disconnected, errors, and over TLS the server's certificate and the
 * handshake's messages. A status other than 2xx throws CryptoException2 with the status code; the body stays
 * readable. The connection goes through the HTTP proxy or the firewall (tunnel, SOCKS4, SOCKS5) set, from the
 * local address set; over TLS it presents the client certificate set and takes a server certificate the system
 * does not trust when it is the one accepted, or when the SslServerAuthentication event accepts it.
 * Method codes: 1 GET, 2 POST, 3 HEAD, 5 PUT, 6 DELETE; setHttpMethod gives another verb (PATCH).
 * Settings (config): TransferredRequest.
 */
public class BaseRequest
{
  protected Object context;
  protected Object settings;
  // the status line of the last response, then its header lines
  protected byte[] headerData = new byte[0];
  protected TextBuffer headerFields = new TextBuffer();

  private String requestUrl = "";
  private String entryUrl = "";
  private String authToken = "";
  private String contentType = "";
  private String httpMethod = "";
  private String localFile = "";
  private byte[] body = new byte[0];
  private InputStream inputStream;
  private OutputStream outputStream;
  private long offset;
  private int mode;
  private int threshold;
  private int maxResults = -1;
  private int timeout = 60;
  private String otherHeaders = "";
  private String proxyHost = "";
  private int proxyPort;
  private String proxyUser = "";
  private String proxyPassword = "";
  private int firewallType;
  private String firewallHost = "";
  private int firewallPort;
  private String firewallUser = "";
  private String firewallPassword = "";
  private String localHost = "";
  private KeyStoreEntry sslCert;
  private X509Certificate sslAcceptServerCert;
  private boolean busy;
  private SocketComponent connection;
  private String uploadFile = "";
  private boolean chunked;
  private boolean appendMode;
  private byte[] serverCertificate = new byte[0];
  private boolean transferredRequest;
  private String requestLine = "";
  private String transferredHeaders = "";

  public BaseRequest(Object context, Object settings)
  {
    this.context = context;
    this.settings = settings;
  }

  public void setOffset(long offset)
  {
    this.offset = offset;
  }

  public void setMode(int mode)
  {
    this.mode = mode;
  }

  public void setThreshold(int threshold)
  {
    this.threshold = threshold;
  }

  public void setMaxResults(int maxResults)
  {
    this.maxResults = maxResults;
  }

  // seconds a request may take, 0 for no limit
  public int getTimeout()
  {
    return timeout;
  }

  public void setTimeout(int timeout)
  {
    this.timeout = timeout;
  }

  // header lines "Name: value" sent with each request
  public void setOtherHeaders(String value)
  {
    otherHeaders = value == null ? "" : value;
  }

  // the HTTP proxy the requests go through ("" for none), and the user and password of its Basic authentication
  public void setProxy(String host, int port, String user, String password)
  {
    proxyHost = host == null ? "" : host;
    proxyPort = port;
    proxyUser = user == null ? "" : user;
    proxyPassword = password == null ? "" : password;
  }

  // the firewall the connection goes through: 0 none, 1 tunnel (HTTP CONNECT), 2 SOCKS4, 3 SOCKS5
  public void setFirewall(int type, String host, int port, String user, String password)
  {
    firewallType = type;
    firewallHost = host == null ? "" : host;
    firewallPort = port;
    firewallUser = user == null ? "" : user;
    firewallPassword = password == null ? "" : password;
  }

  // the local address the connection leaves from ("" for any)
  public void setLocalHost(String host)
  {
    localHost = host == null ? "" : host;
  }

  // the client certificate with its private key, and a server certificate accepted though the system does not
  // trust it (null, or a certificate without its key, for none)
  public void setSslCertificates(KeyStoreEntry clientCertificate, KeyStoreEntry acceptedServerCertificate)
  {
    sslCert = clientCertificate;
    sslAcceptServerCert = acceptedServerCertificate == null ? null : acceptedServerCertificate.getX509Certificate();
  }

  // a local file the request body is read from ("" for none)
  public void setUploadFile(String path)
  {
    uploadFile = path == null ? "" : path;
  }

  // whether the request body goes in chunks, its length unknown
  public void setChunked(boolean chunked)
  {
    this.chunked = chunked;
  }

  // whether the response body goes to the end of the local file, not in its place
  public void setAppendMode(boolean appendMode)
  {
    this.appendMode = appendMode;
  }

  // stops the request under way
  public void interrupt()
  {
    SocketComponent socket = connection;
    if (busy && socket != null) {
      socket.closeSocket();
    }
  }

  // whether no request is under way
  public boolean isIdle()
  {
    return !busy;
  }

  // the encoded certificate of the server that answered the last request over TLS
  public byte[] getServerCertificate()
  {
    return serverCertificate;
  }

  // the settings back to their defaults
  public void resetSettings()
  {
    httpMethod = "";
    contentType = "";
    localFile = "";
    body = new byte[0];
    transferredRequest = false;
  }

  // forgets the headers of the last response
  public void resetHeaders()
  {
    headerData = new byte[0];
    headerFields.clear();
  }

  public boolean isTransferredRequest()
  {
    return transferredRequest;
  }

  public String getRequestLine()
  {
    return requestLine;
  }

  // the header lines the last request sent
  public String getTransferredHeaders()
  {
    return transferredHeaders;
  }

  // the body to send, and after a request the body of its response
  public byte[] getBodyBytes()
  {
    return body;
  }

  public void setBodyBytes(byte[] data)
  {
    body = data == null ? new byte[0] : data;
  }

  public void setBodyRange(byte[] data, int start, int length)
  {
    body = new byte[length];
    System.arraycopy(data, start, body, 0, length);
  }

  public String getRequestUrl()
  {
    return requestUrl;
  }

  public void setRequestUrl(String value)
  {
    requestUrl = value;
  }

  public String getEntryUrl()
  {
    return entryUrl;
  }

  public void setEntryUrl(String value)
  {
    entryUrl = value;
  }

  public String getAuthToken()
  {
    return authToken;
  }

  public void setAuthToken(String value)
  {
    authToken = value == null ? "" : value;
  }

  // the local file the response body goes to
  public String getStateLabel()
  {
    return localFile;
  }

  public void setStateLabel(String value)
  {
    localFile = value == null ? "" : value;
  }

  public void setContentType(String value)
  {
    contentType = value == null ? "" : value;
  }

  public void setHttpMethod(String value)
  {
    httpMethod = value == null ? "" : value;
  }

  public void setInputStream(InputStream stream) throws CryptoException2
  {
    inputStream = stream;
  }

  public void setOutputStream(OutputStream stream) throws CryptoException2
  {
    outputStream = stream;
  }

  // the stream the request body is read from (null: the body bytes)
  protected void useInputStream(InputStream stream)
  {
    inputStream = stream;
  }

  // the stream the response body is written to (null: the body bytes, or the local file)
  protected void useOutputStream(OutputStream stream)
  {
    outputStream = stream;
  }

  // a setting "Name=value", or the value of "Name"
  public String config(String setting) throws CryptoException2
  {
    return resolveParameter(new ConfigReader(setting));
  }

  protected String resolveParameter(ConfigReader parameter) throws CryptoException2
  {
    if (parameter.matches("TransferredRequest")) {
      if (parameter.isGet()) {
        return transferredRequest ? "On" : "Off";
      }
      transferredRequest = parameter.getValue().equalsIgnoreCase("on") || parameter.getBoolean();
      return "";
    }
    throw new CryptoException2(650, "Unknown configuration setting: " + parameter.getName());
  }

  // 0 when the texts are the same in any case, else their order
  protected static int compareText(String a, String b)
  {
    return (a == null ? "" : a).compareToIgnoreCase(b == null ? "" : b);
  }

  protected static int compareStrings(String a, String b)
  {
    return (a == null ? "" : a).compareTo(b == null ? "" : b);
  }

  protected static int textLength(String s)
  {
    return s == null ? 0 : s.length();
  }

  private static String verb(int method)
  {
    switch (method) {
      case 1: return "GET";
      case 2: return "POST";
      case 3: return "HEAD";
      case 5: return "PUT";
      case 6: return "DELETE";
      default: throw new CryptoException2(651, "Unknown request method: " + method);
    }
  }

  /**
   * Sends the request to the entry URL with the method code (or the verb set) and reads the response.
   */
  public void sendRequest(int method) throws CryptoException2
  {
    String verb = httpMethod.length() > 0 ? httpMethod : verb(method);
    if (entryUrl.length() == 0) {
      throw new CryptoException2(652, "No URL to send the request to.");
    }
    URI uri;
    try {
      uri = new URI(entryUrl);
    }
    catch (Exception e) {
      throw new CryptoException2(653, "The URL " + entryUrl + " is not valid: " + e.getMessage());
    }
    StringBuffer sent = new StringBuffer();
    String[] lines = otherHeaders.split("\r?\n");
    for (int i = 0; i < lines.length; i++) {
      int colon = lines[i].indexOf(':');
      if (colon > 0 && lines[i].substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
        // the body's own length is sent
        continue;
      }
      if (colon > 0) {
        sent.append(lines[i]).append("\r\n");
      }
    }
    if (authToken.length() > 0) {
      String value = authToken.indexOf(' ') < 0 ? "Bearer " + authToken : authToken;
      sent.append("Authorization: ").append(value).append("\r\n");
    }
    if (offset > 0) {
      sent.append("Range: bytes=").append(offset).append("-\r\n");
    }
    byte[] data = body;
    try {
      if (inputStream != null) {
        data = readAll(inputStream);
      }
      else if (uploadFile.length() > 0) {
        InputStream in = new FileInputStream(uploadFile);
        try {
          data = readAll(in);
        }
        finally {
          in.close();
        }
      }
    }
    catch (IOException e) {
      throw new CryptoException2(654, "The request body could not be read: " + e.getMessage());
    }
    boolean hasBody = data.length > 0 || verb.equals("POST") || verb.equals("PUT") || verb.equals("PATCH");
    if (hasBody && contentType.length() > 0) {
      sent.append("Content-Type: ").append(contentType).append("\r\n");
    }
    if (hasBody && chunked) {
      sent.append("Transfer-Encoding: chunked\r\n");
    }
    String path = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    requestLine = verb + " " + path + " HTTP/1.1";
    transferredHeaders = sent.toString();

    // through an HTTP proxy, a TLS request goes in a tunnel and a plain one is sent to the proxy itself
    boolean https = "https".equalsIgnoreCase(uri.getScheme());
    int port = uri.getPort() > 0 ? uri.getPort() : https ? 443 : 80;
    boolean toProxy = proxyHost.length() > 0 && !https;
    StringBuffer head = new StringBuffer(toProxy ? verb + " " + entryUrl + " HTTP/1.1" : requestLine);
    head.append("\r\nHost: ").append(uri.getHost()).append(uri.getPort() > 0 ? ":" + uri.getPort() : "").append("\r\n").append(sent);
    if (toProxy && proxyUser.length() > 0) {
      String credentials = Base64.getEncoder().encodeToString(StringUtil.toBytes(proxyUser + ":" + proxyPassword, "UTF-8"));
      head.append("Proxy-Authorization: Basic ").append(credentials).append("\r\n");
    }
    if (hasBody && !chunked) {
      head.append("Content-Length: ").append(data.length).append("\r\n");
    }
    head.append("Connection: close\r\n\r\n");
    connection = new SocketComponent(this);
    connection.setMailServer(toProxy ? proxyHost : uri.getHost());
    connection.setMailPort(toProxy ? proxyPort : port);
    connection.setSSLStartMode(3);
    connection.setLocalHost(localHost);
    connection.setTimeout(timeout);
    if (proxyHost.length() > 0 && https) {
      connection.setFirewallType(1);
      connection.setFirewallHost(proxyHost);
      connection.setFirewallPort(proxyPort);
      connection.setFirewallUser(proxyUser);
      connection.setFirewallPassword(proxyPassword);
    }
    else if (firewallType != 0 && proxyHost.length() == 0) {
      connection.setFirewallType(firewallType);
      connection.setFirewallHost(firewallHost);
      connection.setFirewallPort(firewallPort);
      connection.setFirewallUser(firewallUser);
      connection.setFirewallPassword(firewallPassword);
    }

    int status;
    String reason;
    serverCertificate = new byte[0];
    headerFields.clear();
    busy = true;
    try {
      connection.openSocket(port, port);
      Socket socket = https ? startTls(connection.getSocket(), uri.getHost(), port) : connection.getSocket();
      forwardIntString(0, "Connected to " + uri.getHost() + ".");
      forwardIntOnly(0);
      OutputStream out = socket.getOutputStream();
      out.write(StringUtil.toBytes(head.toString(), "ISO-8859-1"));
      if (hasBody && chunked && data.length > 0) {
        out.write(StringUtil.toBytes(Integer.toHexString(data.length) + "\r\n", "ISO-8859-1"));
      }
      out.write(data);
      if (hasBody && chunked) {
        out.write(StringUtil.toBytes((data.length > 0 ? "\r\n" : "") + "0\r\n\r\n", "ISO-8859-1"));
      }
      out.flush();

      InputStream in = new BufferedInputStream(socket.getInputStream());
      String[] statusLine = SocketComponent.readRawLine(in).split(" ", 3);
      if (statusLine.length < 2 || !statusLine[0].startsWith("HTTP/")) {
        throw new IOException("The server sent no HTTP response.");
      }
      status = Integer.parseInt(statusLine[1]);
      reason = statusLine.length > 2 ? statusLine[2] : "";
      headerData = StringUtil.toBytes(statusLine[0] + " " + status + " " + reason + "\r\n", "UTF-8");
      forwardStringIntString(statusLine[0], status, reason);
      int length = -1;
      boolean chunks = false;
      for (String line = SocketComponent.readRawLine(in); line.length() > 0; line = SocketComponent.readRawLine(in)) {
        int colon = line.indexOf(':');
        String name = headerName(line.substring(0, Math.max(colon, 0)).trim());
        String value = line.substring(colon + 1).trim();
        headerFields.append(name + ": " + value + "\r\n");
        forwardStringPair(name, value);
        if (name.equals("Set-Cookie")) {
          setCookie(value);
        }
        else if (name.equals("Content-Length")) {
          length = Integer.parseInt(value);
        }
        else if (name.equals("Transfer-Encoding")) {
          chunks = value.equalsIgnoreCase("chunked");
        }
      }
      if (verb.equals("HEAD") || status == 204 || status == 304) {
        body = new byte[0];
      }
      else if (chunks) {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        for (int size; (size = Integer.parseInt(SocketComponent.readRawLine(in).split(";")[0].trim(), 16)) > 0; SocketComponent.readRawLine(in)) {
          received.write(readCount(in, size));
        }
        body = received.toByteArray();
      }
      else {
        body = length >= 0 ? readCount(in, length) : readAll(in);
      }
    }
    catch (Exception e) {
      throw failed(verb, CryptoException.describe(e));
    }
    finally {
      busy = false;
      connection.closeSocket();
    }
    forwardLongBytes(1, body.length, 100, body);
    try {
      if (outputStream != null) {
        outputStream.write(body);
        // the end of the data: a stream that transforms it finishes
        outputStream.close();
      }
      else if (localFile.length() > 0 && status >= 200 && status < 300) {
        FileOutputStream out = new FileOutputStream(localFile, appendMode);
        try {
          out.write(body);
        }
        finally {
          out.close();
        }
      }
    }
    catch (IOException e) {
      throw new CryptoException2(657, "The response could not be written: " + e.getMessage());
    }
    forwardInt(1);
    forwardIntStringAfter(0, "Disconnected.");
    if (status < 200 || status >= 300) {
      throw new CryptoException2(status, status + " " + reason);
    }
  }

  // a request that got no response: the Error event, no body, the exception to throw
  private CryptoException2 failed(String verb, String message)
  {
    body = new byte[0];
    CryptoException2 e = new CryptoException2(655, "The " + verb + " request to " + entryUrl + " failed: " + message);
    forwardIntStringC(655, e.getMessage());
    forwardIntStringAfter(1, message);
    return e;
  }

  // TLS over the connection: the client certificate set, and the server's certificate checked by the system,
  // else the one accepted, then by the SslServerAuthentication event
  private Socket startTls(Socket plain, String host, int port) throws Exception
  {
    KeyManager[] keys = null;
    if (sslCert != null && sslCert.getPrivateKey() != null) {
      java.security.cert.Certificate[] chain = sslCert.getCertificateChain();
      if (chain == null || chain.length == 0) {
        chain = new java.security.cert.Certificate[] { sslCert.getX509Certificate() };
      }
      KeyStore store = KeyStore.getInstance("PKCS12");
      store.load(null, null);
      store.setKeyEntry("client", sslCert.getPrivateKey(), "client".toCharArray(), chain);
      KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      factory.init(store, "client".toCharArray());
      keys = factory.getKeyManagers();
    }
    TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    trust.init((KeyStore)null);
    final X509ExtendedTrustManager system = (X509ExtendedTrustManager)trust.getTrustManagers()[0];
    X509ExtendedTrustManager check = new X509ExtendedTrustManager() {
      public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException
      {
        boolean[] accept = { true };
        String status = "The certificate is trusted by the system.";
        try {
          system.checkServerTrusted(chain, authType, socket);
        }
        catch (CertificateException e) {
          accept[0] = chain[0].equals(sslAcceptServerCert);
          status = accept[0] ? "The certificate is the one accepted." : e.getMessage();
        }
        serverCertificate = chain[0].getEncoded();
        forwardBytesFlags(serverCertificate, chain[0].getSubjectDN().toString(), chain[0].getIssuerDN().toString(), status, accept);
        forwardString("Server certificate " + chain[0].getSubjectDN() + ": " + status + (accept[0] ? "" : " Not accepted."));
        if (!accept[0]) {
          throw new CertificateException(status);
        }
      }

      public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException
      {
        checkServerTrusted(chain, authType, (Socket)null);
      }

      public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
      {
        checkServerTrusted(chain, authType, (Socket)null);
      }

      public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException
      {
        system.checkClientTrusted(chain, authType, socket);
      }

      public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException
      {
        system.checkClientTrusted(chain, authType, engine);
      }

      public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
      {
        system.checkClientTrusted(chain, authType);
      }

      public X509Certificate[] getAcceptedIssuers()
      {
        return system.getAcceptedIssuers();
      }
    };
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(keys, new TrustManager[] { check }, null);
    SSLSocket socket = (SSLSocket)context.getSocketFactory().createSocket(plain, host, port, true);
    SSLParameters parameters = socket.getSSLParameters();
    parameters.setEndpointIdentificationAlgorithm("HTTPS");
    socket.setSSLParameters(parameters);
    socket.startHandshake();
    forwardString("Handshake complete: " + socket.getSession().getProtocol() + ", " + socket.getSession().getCipherSuite() + ".");
    return socket;
  }

  // the SetCookie event of a Set-Cookie header: name=value; Expires=...; Domain=...; Path=...; Secure
  private void setCookie(String header)
  {
    String[] parts = header.split(";");
    // the name, value, expires, domain and path
    String[] cookie = { parts[0], "", "", "", "" };
    boolean secure = false;
    for (int i = 0; i < parts.length; i++) {
      int eq = parts[i].indexOf('=');
      String name = (eq < 0 ? parts[i] : parts[i].substring(0, eq)).trim();
      String value = eq < 0 ? "" : parts[i].substring(eq + 1).trim();
      int field = i == 0 ? 1 : name.equalsIgnoreCase("Expires") ? 2 : name.equalsIgnoreCase("Domain") ? 3 : name.equalsIgnoreCase("Path") ? 4 : 0;
      if (field > 0) {
        cookie[0] = i == 0 ? name : cookie[0];
        cookie[field] = value;
      }
      secure = secure || (i > 0 && name.equalsIgnoreCase("Secure"));
    }
    forwardFiveStrings(cookie[0], cookie[1], cookie[2], cookie[3], cookie[4], secure);
  }

  // a header name as it is written, "Content-Range" (the client gives it in lower case)
  private static String headerName(String name)
  {
    StringBuffer text = new StringBuffer(name.toLowerCase());
    for (int i = 0; i < text.length(); i++) {
      if (i == 0 || text.charAt(i - 1) == '-') {
        text.setCharAt(i, Character.toUpperCase(text.charAt(i)));
      }
    }
    return text.toString();
  }

  private static byte[] readAll(InputStream in) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  private static byte[] readCount(InputStream in, int count) throws IOException
  {
    byte[] data = new byte[count];
    new DataInputStream(in).readFully(data);
    return data;
  }

  // the events: connected, disconnected, end of the transfer, error, a response header, a cookie set,
  // start of the transfer, the status line, data transferred, TLS status, the server's certificate
  public void forwardIntString(int code, String text)
  {
  }

  public void forwardIntStringAfter(int code, String text)
  {
  }

  public void forwardInt(int direction)
  {
  }

  public void forwardIntStringC(int code, String text)
  {
  }

  public void forwardStringPair(String name, String value)
  {
  }

  public void forwardFiveStrings(String name, String value, String expires, String domain, String path, boolean secure)
  {
  }

  public void forwardIntOnly(int direction)
  {
  }

  public void forwardStringIntString(String version, int status, String description)
  {
  }

  public void forwardLongBytes(int direction, long bytes, int percent, byte[] data)
  {
  }

  public void forwardString(String message)
  {
  }

  public void forwardBytesFlags(byte[] certificate, String subject, String issuer, String status, boolean[] accept)
  {
  }
}
