package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Calls a web service over HTTP with the op's timeout input. invoke POSTs the request to the service url: the
 * parameters are its headers (SOAPAction...), "body" the XML sent. The response is walked element by element:
 * currentPath is the path of the element ended, its text is added to the output item under that path, and
 * handleElement looks for an error, the text of an element at the error path. The first error found is thrown
 * once the response is read. With batch, the output item is pushed after the call, one item per call.
 */
public class ServiceClient implements XmlHandler
{
  protected Exception error;
  protected WildcardPath currentPath = new WildcardPath();
  private ExecutionContext context;
  private int timeout;
  private String errorPath;
  // the text of the elements open, innermost last
  private Vector texts = new Vector();
  private String elementText = "";

  public ServiceClient(ExecutionContext cxn) throws ServiceException
  {
    context = cxn;
    timeout = StringUtil.toInt(cxn.getInput("timeout"), 60) * 1000;
  }

  public void invoke(String service, Hashtable params, String errorPath, boolean batch) throws ServiceException
  {
    error = null;
    currentPath = new WildcardPath();
    texts.clear();
    this.errorPath = errorPath;
    String response;
    try
    {
      HttpURLConnection conn = (HttpURLConnection)new URL(service).openConnection();
      conn.setConnectTimeout(timeout);
      conn.setReadTimeout(timeout);
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
      Enumeration keys = params.keys();
      while (keys.hasMoreElements())
      {
        String key = (String)keys.nextElement();
        if (!key.equals("body"))
        {
          conn.setRequestProperty(key, (String)params.get(key));
        }
      }
      OutputStream out = conn.getOutputStream();
      out.write(StringUtil.toBytes(params.get("body") == null ? "" : (String)params.get("body"), "UTF-8"));
      out.close();
      int status = conn.getResponseCode();
      InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
      ByteArrayOutputStream received = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      while (in != null && (n = in.read(buffer)) > 0)
      {
        received.write(buffer, 0, n);
      }
      if (in != null)
      {
        in.close();
      }
      conn.disconnect();
      response = StringUtil.fromBytes(received.toByteArray(), "UTF-8");
      if (StringUtil.isEmpty(response) && status >= 400)
      {
        throw new ServiceException(String.valueOf(status), conn.getHeaderField(0));
      }
    }
    catch (java.io.IOException e)
    {
      throw new ServiceException("ServiceClient", "The request to " + service + " failed: " + e.getMessage(), e);
    }
    if (!StringUtil.isEmpty(response))
    {
      new XmlDocument2(this, null).parse(response);
    }
    if (error instanceof ServiceException)
    {
      throw (ServiceException)error;
    }
    if (error instanceof RuntimeException)
    {
      throw (RuntimeException)error;
    }
    if (error != null)
    {
      throw new ServiceException("ServiceClient", error.getMessage(), error);
    }
    if (batch)
    {
      context.pushOutput();
    }
  }

  // the element ended: its text at the error path is the service's error
  public void handleElement(String errorPath)
  {
    if (error == null && elementText.length() > 0 && !StringUtil.isEmpty(errorPath) && currentPath.matches(errorPath))
    {
      error = new ServiceException("ServiceClient", elementText);
    }
  }

  public void beginElement(String namespace, String elementName, String localName, boolean empty)
  {
    currentPath.push(elementName);
    texts.add(new StringBuffer());
  }

  public void endElement(String namespace, String elementName, String localName, boolean empty)
  {
    elementText = texts.remove(texts.size() - 1).toString().trim();
    try
    {
      if (elementText.length() > 0)
      {
        context.addOutput(currentPath.toString() + "#", elementText);
      }
    }
    catch (ServiceException e)
    {
      error = error == null ? e : error;
    }
    handleElement(errorPath);
    currentPath.pop();
  }

  public void appendText(String text)
  {
    ((StringBuffer)texts.lastElement()).append(text);
  }

  public void ignoreText(String text)
  {
  }
}
