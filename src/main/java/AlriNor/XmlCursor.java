package AlriNor;

/**
 * A position in a document: the path of the current element, whether a path leads to an element, and moving there.
 */
public class XmlCursor extends XmlAttributes
{
  public String currentPath()
  {
    return getCurrentPath();
  }

  public boolean hasPath(String path)
  {
    return hasXPath(path);
  }

  public void seek(String path)
  {
    setXPath(path);
  }
}
