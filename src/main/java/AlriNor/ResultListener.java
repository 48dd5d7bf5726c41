package AlriNor;

import java.util.Vector;

/**
 * What a JSON resource (JsonFeedRequest) reports to: the page size and strictness it reads with, the error
 * message of a failed request, each entry loaded, and the events of its HTTP requests. Subclasses override
 * the callbacks they use.
 * It is also the base of the REST components (CalendarItem): they hold their resources in requests, pick the
 * one an operation works on with resourceType, and send the query parameters requestParams. The component's
 * HTTP settings (Authorization, Timeout, OtherHeaders, Cookies, Proxy, Firewall, LocalHost, SslCert and
 * SslAcceptServerCert) go on each of its resources' requests.
 * Settings (config): MaxResults, and those of the active resource.
 */
public abstract class ResultListener
{
  protected int maxResults = -1;
  protected boolean relaxed;
  protected Vector requests = new Vector();
  protected int resourceType;
  // NameValuePair2 query parameters, on inserts and updates too while requestBody is set
  protected Vector requestParams = new Vector();
  protected boolean requestBody = true;
  // set while the owner applies its defaults
  public boolean initializing;
  private boolean hidden;
  private String authorization = "";
  private int timeout = 60;
  private String localHost = "";
  private String otherHeaders = "";
  private String pageToken = "";
  private Vector cookies = new Vector();
  private FirewallSettings2 firewall = new FirewallSettings2();
  private Proxy proxy = new Proxy();
  private Certificate sslCert = new Certificate();
  private Certificate sslAcceptServerCert = new Certificate();

  public ResultListener()
  {
  }

  // a component: its subclass makes its resources for the owner and its settings
  public ResultListener(Object owner, Object settings)
  {
    this();
  }

  // the most entries a page asks for, -1 for the service's default
  public int getMaxResults()
  {
    return maxResults;
  }

  // whether JSON is read leniently
  public boolean isRelaxed()
  {
    return relaxed;
  }

  // the page size the component lists with
  protected int getAlternateBody()
  {
    return maxResults;
  }

  protected static int compareText(String a, String b)
  {
    return BaseRequest.compareText(a, b);
  }

  protected static int textLength(String s)
  {
    return BaseRequest.textLength(s);
  }

  protected static int parseNumber(String s)
  {
    try {
      return Integer.parseInt(s == null ? "" : s.trim());
    }
    catch (NumberFormatException e) {
      return 0;
    }
  }

  // the resource the current operation works on
  protected JsonFeedRequest getActiveResource()
  {
    return (JsonFeedRequest)requests.get(resourceType);
  }

  // the component's settings on one of its resources, before it sends a request
  public void applySettings(JsonFeedRequest request)
  {
    if (!requests.contains(request)) {
      return;
    }
    request.setAuthToken(authorization);
    request.setTimeout(timeout);
    StringBuffer headers = new StringBuffer(otherHeaders);
    if (cookies.size() > 0) {
      if (headers.length() > 0 && !otherHeaders.endsWith("\n")) {
        headers.append("\r\n");
      }
      headers.append("Cookie: ");
      for (int i = 0; i < cookies.size(); i++) {
        Cookie cookie = (Cookie)cookies.get(i);
        headers.append(i > 0 ? "; " : "").append(cookie.getName()).append("=").append(cookie.getValue());
      }
    }
    request.setOtherHeaders(headers.toString());
    // the proxy's user and password go with Basic authentication (scheme 0) only
    request.setProxy(proxy.getServer(), proxy.getPort(), proxy.getAuthScheme() == 0 ? proxy.getUser() : "", proxy.getPassword());
    int type = textLength(firewall.getHost()) > 0 ? firewall.getType() : 0;
    request.setFirewall(type, firewall.getHost(), firewall.getPort(), firewall.getUser(), firewall.getPassword());
    request.setLocalHost(localHost);
    request.setSslCertificates(sslCert, sslAcceptServerCert);
  }

  // a setting "Name=value", or the value of "Name"
  public String config(String setting) throws FeedException
  {
    return resolveParameter(new ConfigReader(setting));
  }

  protected String resolveParameter(ConfigReader parameter) throws FeedException
  {
    if (parameter.matches("MaxResults")) {
      if (parameter.isGet()) {
        return String.valueOf(maxResults);
      }
      maxResults = parameter.getIntValue();
      return "";
    }
    if (requests.size() == 0) {
      throw new CryptoException2(650, "Unknown configuration setting: " + parameter.getName());
    }
    return getActiveResource().resolveParameter(parameter);
  }

  public void setHidden(boolean hidden)
  {
    this.hidden = hidden;
  }

  // the Authorization value: an OAuth access token, or a whole "Scheme value"
  public String getProxyHost()
  {
    return authorization;
  }

  public void setProxyHost(String value)
  {
    authorization = value == null ? "" : value;
  }

  public int getTimeout()
  {
    return timeout;
  }

  public void setTimeout(int timeout)
  {
    this.timeout = timeout;
  }

  public String getLocalHost()
  {
    return localHost;
  }

  public void setLocalHost(String value)
  {
    localHost = value == null ? "" : value;
  }

  public String getOtherHeaders()
  {
    return otherHeaders;
  }

  public void setOtherHeaders(String value)
  {
    otherHeaders = value == null ? "" : value;
  }

  public FirewallSettings2 getFirewall()
  {
    return firewall;
  }

  public void setFirewall(FirewallSettings2 firewall)
  {
    this.firewall = firewall;
  }

  public Proxy getProxy()
  {
    return proxy;
  }

  public void setProxy(Proxy proxy)
  {
    this.proxy = proxy;
  }

  public Certificate getSslCert()
  {
    return sslCert;
  }

  public void setSslCert(Certificate certificate)
  {
    sslCert = certificate;
  }

  public Certificate getSslAcceptServerCert()
  {
    return sslAcceptServerCert;
  }

  public void setSslAcceptServerCert(Certificate certificate)
  {
    sslAcceptServerCert = certificate;
  }

  // the certificate of the server that answered the active resource
  public Certificate getSslServerCert()
  {
    Certificate certificate = new Certificate();
    byte[] encoded = requests.size() == 0 ? new byte[0] : getActiveResource().getServerCertificate();
    if (encoded.length > 0) {
      certificate.setEncoded(encoded);
    }
    return certificate;
  }

  // whether none of the resources has a request under way
  public boolean isIdle()
  {
    for (int i = 0; i < requests.size(); i++) {
      if (!((JsonFeedRequest)requests.get(i)).isIdle()) {
        return false;
      }
    }
    return true;
  }

  // the headers of the active resource's last response (Header)
  public Vector getParsedHeaders()
  {
    Vector headers = new Vector();
    if (requests.size() == 0) {
      return headers;
    }
    String[] lines = getActiveResource().headerFields.getText().split("\r\n");
    for (int i = 0; i < lines.length; i++) {
      int colon = lines[i].indexOf(':');
      if (colon > 0) {
        headers.add(new Header(lines[i].substring(0, colon), lines[i].substring(colon + 1).trim()));
      }
    }
    return headers;
  }

  // the query parameters (NameValuePair2)
  public Vector getQueryParams()
  {
    return requestParams;
  }

  // the cookies sent with each request (Cookie)
  public Vector getCookies()
  {
    return cookies;
  }

  public void addProperty(String name, String value)
  {
    cookies.add(new Cookie(name, value));
  }

  // the id and title of each entry the active resource loaded (Entry)
  public Vector getEntries()
  {
    Vector entries = new Vector();
    if (requests.size() == 0) {
      return entries;
    }
    JsonFeedRequest resource = getActiveResource();
    for (int i = 0; i < resource.getEntryCount(); i++) {
      String path = resource.entryPaths.get(i);
      String title = resource.getFeedValue(path + "/summary");
      entries.add(new Entry(resource.getFeedValue(path + "/id"), title.length() > 0 ? title : resource.getFeedValue(path + "/title")));
    }
    return entries;
  }

  // the page a list starts from: the token of a page listed before
  public String getPageToken()
  {
    return pageToken;
  }

  public void setPageToken(String value)
  {
    pageToken = value == null ? "" : value;
    for (int i = 0; i < requests.size(); i++) {
      ((JsonFeedRequest)requests.get(i)).setNextLink(pageToken);
    }
  }

  public String getNextPageToken()
  {
    return requests.size() == 0 ? "" : getActiveResource().getNextLink();
  }

  // the syncToken query parameter a list sends
  public String getSyncToken()
  {
    for (int i = 0; i < requestParams.size(); i++) {
      NameValuePair2 param = (NameValuePair2)requestParams.get(i);
      if (compareText(param.getName(), "syncToken") == 0) {
        return param.getValue();
      }
    }
    return "";
  }

  // the token of a later list that returns only the entries changed since this one
  public String getNextSyncToken()
  {
    return requests.size() == 0 ? "" : getActiveResource().getFeedValue("/json/nextSyncToken");
  }

  public String getTotalResults()
  {
    return requests.size() == 0 ? "0" : String.valueOf(getActiveResource().getEntryCount());
  }

  // drops what the resources hold
  public void dispose()
  {
    for (int i = 0; i < requests.size(); i++) {
      ((JsonFeedRequest)requests.get(i)).reset();
    }
    cookies.clear();
  }

  // a refused request: the Error event, with the status of the response and the server's message
  public void onError(TextBuffer message)
  {
    String[] status = requests.size() == 0 ? new String[0] : ByteUtil2.toText(getActiveResource().headerData).split(" ");
    onIntStringC(status.length > 1 ? parseNumber(status[1]) : 0, message.getText());
  }

  public void onEntryLoaded(int index)
  {
  }

  public void onIntString(int code, String text)
  {
  }

  public void onIntStringAfter(int code, String text)
  {
  }

  public void onInt(int direction)
  {
  }

  public void onIntStringC(int code, String text)
  {
  }

  public void onStringPair(String name, String value)
  {
  }

  public void onFiveStrings(String name, String value, String expires, String domain, String path, boolean secure)
  {
  }

  public void onIntOnly(int direction)
  {
  }

  public void onStringIntString(String version, int status, String description)
  {
  }

  public void onLongBytes(int direction, long bytes, int percent, byte[] data)
  {
  }

  public void onString(String message)
  {
  }

  public void onBytesFlags(byte[] certificate, String subject, String issuer, String status, boolean[] accept)
  {
  }
}
