package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.net.ssl.SSLSession;

/**
 * An HTTP request component: the request (method code, entry URL, content type, OAuth token, body from bytes
 * or a stream, start offset, other headers) and the response (status, headers, body to the component, a local
 * file or a stream). It raises its events through the forward methods: connected, status, headers, start and
 * end of the transfer, the data, disconnected. A status other than 2xx throws CryptoException2 with the status
 * code; the body stays readable.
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
  private boolean busy;
  private Thread sender;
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

  // the HTTP proxy the requests go through ("" for none)
  public void setProxy(String host, int port)
  {
    proxyHost = host == null ? "" : host;
    proxyPort = port;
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
    Thread thread = sender;
    if (busy && thread != null) {
      thread.interrupt();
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
    HttpRequest.Builder request = HttpRequest.newBuilder(uri);
    if (timeout > 0) {
      request.timeout(Duration.ofSeconds(timeout));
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
        request.header(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
        sent.append(lines[i]).append("\r\n");
      }
    }
    if (authToken.length() > 0) {
      String value = authToken.indexOf(' ') < 0 ? "Bearer " + authToken : authToken;
      request.header("Authorization", value);
      sent.append("Authorization: ").append(value).append("\r\n");
    }
    if (offset > 0) {
      request.header("Range", "bytes=" + offset + "-");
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
      request.header("Content-Type", contentType);
      sent.append("Content-Type: ").append(contentType).append("\r\n");
    }
    request.method(verb, hasBody ? HttpRequest.BodyPublishers.ofByteArray(data) : HttpRequest.BodyPublishers.noBody());
    if (hasBody && chunked) {
      request.method(verb, HttpRequest.BodyPublishers.fromPublisher(HttpRequest.BodyPublishers.ofByteArray(data)));
      sent.append("Transfer-Encoding: chunked\r\n");
    }
    requestLine = verb + " " + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) + " HTTP/1.1";
    transferredHeaders = sent.toString();

    HttpResponse response;
    try {
      HttpClient.Builder builder = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1);
      if (timeout > 0) {
        builder.connectTimeout(Duration.ofSeconds(timeout));
      }
      if (proxyHost.length() > 0) {
        builder.proxy(ProxySelector.of(new InetSocketAddress(proxyHost, proxyPort)));
      }
      HttpClient client = builder.build();
      forwardIntString(0, "Connected to " + uri.getHost() + ".");
      forwardIntOnly(0);
      busy = true;
      sender = Thread.currentThread();
      response = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    }
    catch (IOException e) {
      forwardIntStringAfter(1, e.getMessage());
      throw new CryptoException2(655, "The " + verb + " request to " + entryUrl + " failed: " + e.getMessage());
    }
    catch (InterruptedException e) {
      forwardIntStringAfter(1, e.getMessage());
      throw new CryptoException2(656, "The " + verb + " request to " + entryUrl + " was interrupted.");
    }
    finally {
      busy = false;
    }
    serverCertificate = new byte[0];
    if (response.sslSession().isPresent()) {
      try {
        java.security.cert.Certificate[] peer = ((SSLSession)response.sslSession().get()).getPeerCertificates();
        serverCertificate = peer.length > 0 ? peer[0].getEncoded() : serverCertificate;
      }
      catch (Exception e) {
        // no certificate to keep
      }
    }

    int status = response.statusCode();
    String reason = reason(status);
    headerData = StringUtil.toBytes("HTTP/1.1 " + status + " " + reason + "\r\n", "UTF-8");
    forwardStringIntString("HTTP/1.1", status, reason);
    headerFields.clear();
    Map headers = response.headers().map();
    for (Iterator names = headers.keySet().iterator(); names.hasNext(); ) {
      String name = (String)names.next();
      List values = (List)headers.get(name);
      for (int i = 0; i < values.size(); i++) {
        headerFields.append(headerName(name) + ": " + values.get(i) + "\r\n");
        forwardStringPair(name, (String)values.get(i));
      }
    }
    byte[] received = (byte[])response.body();
    body = received == null ? new byte[0] : received;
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

  private static String reason(int status)
  {
    switch (status) {
      case 200: return "OK";
      case 201: return "Created";
      case 204: return "No Content";
      case 301: return "Moved Permanently";
      case 304: return "Not Modified";
      case 400: return "Bad Request";
      case 401: return "Unauthorized";
      case 403: return "Forbidden";
      case 404: return "Not Found";
      case 409: return "Conflict";
      case 412: return "Precondition Failed";
      default: return status < 300 ? "OK" : "Error";
    }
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
