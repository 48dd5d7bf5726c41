package AlriNor;

import java.util.Hashtable;

/**
 * An Atom feed component: the namespaces its documents use, by prefix.
 */
public class FeedBase
{
  protected Hashtable namespaces = new Hashtable();

  public void addNamespace(String prefix, String uri)
  {
    namespaces.put(prefix, uri);
  }
}
