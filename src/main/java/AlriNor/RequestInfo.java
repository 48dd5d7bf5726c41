package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An HTTP request: its path, its query string and the parameters in it, its headers, its body and the
 * server's variables (HTTPS "on" or "off", HTTP_HOST).
 */
public class RequestInfo
{
  private String path;
  private String query;
  private InputStream body;
  private Hashtable headers = new Hashtable();
  private Hashtable variables = new Hashtable();
  private Vector names = new Vector();
  private Hashtable parameters = new Hashtable();

  public RequestInfo(String path, String query)
  {
    this.path = path;
    this.query = query;
    String[] pairs = query == null || query.length() == 0 ? new String[0] : query.split("&");
    for (int i = 0; i < pairs.length; i++) {
      int eq = pairs[i].indexOf('=');
      String name = decode(eq < 0 ? pairs[i] : pairs[i].substring(0, eq));
      Vector values = (Vector)parameters.get(name);
      if (values == null) {
        values = new Vector();
        names.add(name);
        parameters.put(name, values);
      }
      if (eq >= 0) {
        values.add(decode(pairs[i].substring(eq + 1)));
      }
    }
  }

  private static String decode(String s)
  {
    try {
      return URLDecoder.decode(s, "UTF-8");
    }
    catch (Exception e) {
      return s;
    }
  }

  public String getPath()
  {
    return path;
  }

  public String getRequestPath()
  {
    return path;
  }

  public String getQuery()
  {
    return query;
  }

  public String getQueryString()
  {
    return query;
  }

  public String[] getParameterNames()
  {
    return (String[])names.toArray(new String[names.size()]);
  }

  public String[] getParameterValues(String name)
  {
    Vector values = (Vector)parameters.get(name);
    return values == null ? new String[0] : (String[])values.toArray(new String[values.size()]);
  }

  public void setHeader(String name, String value)
  {
    headers.put(name.toLowerCase(), value);
  }

  public String getHeader(String name)
  {
    return (String)headers.get(name.toLowerCase());
  }

  public void setServerVariable(String name, String value)
  {
    variables.put(name.toUpperCase(), value);
  }

  // "" for a variable the server does not set
  public String getServerVariable(String name)
  {
    String value = (String)variables.get(name.toUpperCase());
    return value == null ? "" : value;
  }

  public void setBody(InputStream body)
  {
    this.body = body;
  }

  // the body as UTF-8 text, "" without one
  public String readBody() throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    if (body != null) {
      byte[] buff = new byte[4096];
      int n;
      while ((n = body.read(buff)) > 0) {
        out.write(buff, 0, n);
      }
    }
    return out.toString("UTF-8");
  }
}
