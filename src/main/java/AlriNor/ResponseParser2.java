package AlriNor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads a response document by element paths: the root's path, the paths of an element's children
 * ("/feed/[n]"), an element's attributes by name, its name, text and number of children.
 */
public class ResponseParser2 extends XmlReader
{
  public ResponseParser2(ExecutionContext context, String xml) throws ServiceException
  {
    try {
      load(xml);
    }
    catch (CryptoException2 e) {
      throw new ServiceException("xml", e.getMessage());
    }
  }

  public String getRootPath()
  {
    setXPath("/");
    return "/" + getElementName();
  }

  // the paths of the children of the element at path, those named name only unless name is empty
  public Vector getChildPaths(String path, String name)
  {
    Vector paths = new Vector();
    setXPath(path);
    int count = getChildCount();
    for (int i = 1; i <= count; i++) {
      String child = path + "/[" + i + "]";
      setXPath(child);
      if (StringUtil.isEmpty(name) || name.equals(getElementName())) {
        paths.add(child);
      }
    }
    setXPath(path);
    return paths;
  }

  // the attributes of the element at path, by name
  public Hashtable getAttributes(String path)
  {
    Hashtable attributes = new Hashtable();
    setXPath(path);
    for (int i = 0; i < attributeCount(); i++) {
      attributes.put(attributeName(i), attributeValue(i));
    }
    return attributes;
  }

  public void selectNode(String path)
  {
    setXPath(path);
  }

  public String getNodeName()
  {
    return getElementName();
  }

  public String getNodeText()
  {
    return getText();
  }
}
