package AlriNor;

import java.io.File;

/**
 * The web application that serves the request a thread runs (current(), null outside one): the request,
 * the application's folder and log. A host sets it for the thread and sends the response's errors; a host
 * with sessions is also a CacheSession (getCurrentSession).
 */
public abstract class CacheConfig implements HttpContext, ActiveRequest, AppContext, ConfigSource
{
  private static ThreadLocal hosts = new ThreadLocal();
  private RequestInfo request;
  private String rootDirectory;
  private AppLog log = new AppLog();

  public CacheConfig(RequestInfo request, String rootDirectory)
  {
    this.request = request;
    this.rootDirectory = rootDirectory;
  }

  public static CacheConfig current()
  {
    return (CacheConfig)hosts.get();
  }

  public static void setCurrent(CacheConfig host)
  {
    hosts.set(host);
  }

  public static ActiveRequest getActiveRequest()
  {
    return current();
  }

  public static AppContext getContext()
  {
    return current();
  }

  public static ConfigSource getConfig()
  {
    return current();
  }

  public static Object getCurrentSession()
  {
    return current() instanceof CacheSession ? current() : null;
  }

  public RequestInfo getRequest()
  {
    return request;
  }

  public HttpContext getHttpContext()
  {
    return this;
  }

  public AppLog getLog()
  {
    return log;
  }

  public String resolvePath(String path)
  {
    return path.startsWith("~/") ? new File(rootDirectory, path.substring(2)).getPath() : path;
  }
}
