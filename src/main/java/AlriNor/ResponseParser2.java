package AlriNor;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Reads a response document by element paths: the root's path, the paths of an element's children
 * ("/feed/[n]"), an element's attributes by name, its name, text and number of children.
 * getValue (also selectValue, selectAttribute, getAttribute) gives the text of the element at a path or,
 * with an attribute name ("href" or "@href"), its attribute: "" when there is none. setOutputList (also
 * outputValues, collect, setOutputs) writes the value of every element at a path to the op's output.
 */
public class ResponseParser2 extends XmlReader
{
  private ExecutionContext context;

  // a reader the document is given to later
  protected ResponseParser2(ExecutionContext context)
  {
    this.context = context;
  }

  public ResponseParser2(ExecutionContext context, String xml) throws ServiceException
  {
    this.context = context;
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

  public String getValue(String path, String attribute)
  {
    Vector found = findAll(path);
    if (found.size() == 0) {
      return "";
    }
    return valueOf((Element)found.get(0), attribute);
  }

  public String selectValue(String path, String attribute)
  {
    return getValue(path, attribute);
  }

  public String selectAttribute(String path, String attribute)
  {
    return getValue(path, attribute);
  }

  public String getAttribute(String path, String attribute)
  {
    return getValue(path, attribute);
  }

  // the attribute, or the default when the element or its attribute is absent
  public String getAttribute(String path, String attribute, String defaultValue)
  {
    String value = getValue(path, attribute);
    return value.length() == 0 ? defaultValue : value;
  }

  // the attribute of the element at path named localName in the namespace uri
  public String selectNamespacedValue(String path, String name, String uri)
  {
    Vector found = findAll(path);
    if (found.size() == 0) {
      return "";
    }
    Element e = (Element)found.get(0);
    String local = name.substring(name.indexOf(':') + 1);
    NamedNodeMap map = e.getAttributes();
    for (int i = 0; i < map.getLength(); i++) {
      String n = map.item(i).getNodeName();
      int colon = n.indexOf(':');
      if (colon > 0 && !n.startsWith("xmlns") && n.substring(colon + 1).equals(local) && uri.equals(namespaceOf(e, n.substring(0, colon)))) {
        return map.item(i).getNodeValue();
      }
    }
    return "";
  }

  // the uri the prefix stands for at the element
  private static String namespaceOf(Element e, String prefix)
  {
    for (org.w3c.dom.Node n = e; n instanceof Element; n = n.getParentNode()) {
      String uri = ((Element)n).getAttribute("xmlns:" + prefix);
      if (uri.length() > 0) {
        return uri;
      }
    }
    return null;
  }

  // writes the value of each element at path to the output value name#
  public void setOutputList(String name, String path, String attribute) throws ServiceException
  {
    Vector found = findAll(path);
    for (int i = 0; i < found.size(); i++) {
      context.setOutput(name + "#", valueOf((Element)found.get(i), attribute));
    }
  }

  public void outputValues(String name, String path, String attribute) throws ServiceException
  {
    setOutputList(name, path, attribute);
  }

  public void collect(String name, String path, String attribute) throws ServiceException
  {
    setOutputList(name, path, attribute);
  }

  public void setOutputs(String name, String path, String attribute) throws ServiceException
  {
    setOutputList(name, path, attribute);
  }

  private static String valueOf(Element e, String attribute)
  {
    if (attribute == null) {
      return e.getTextContent();
    }
    return e.getAttribute(attribute.startsWith("@") ? attribute.substring(1) : attribute);
  }

  // the number of elements at path: those matching its last step under its parent
  public int count(String path)
  {
    Vector found = findAll(path);
    if (path.endsWith("]")) {
      return found.size();
    }
    int n = found.size();
    while (findAll(path + "[" + (n + 1) + "]").size() > 0) {
      n++;
    }
    return n;
  }

  public int countNodes(String path)
  {
    return count(path);
  }

  // the child elements of the current element: their number, names (from 0) and texts
  public int getNodeCount()
  {
    return getChildCount();
  }

  public String getNodeName(int index)
  {
    return child(index).getTagName();
  }

  public String getElementName(int index)
  {
    return getNodeName(index);
  }

  public String getChildName(int index)
  {
    return getNodeName(index);
  }

  public String getChildValue(int index)
  {
    return child(index).getTextContent();
  }

  private Element child(int index)
  {
    Element e = currentElement();
    int n = -1;
    for (org.w3c.dom.Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && ++n == index) {
        return (Element)c;
      }
    }
    throw new CryptoException2(102, "No element is at [" + (index + 1) + "].");
  }

  // the local name of the root element
  public String getRootName()
  {
    setXPath("/");
    return getLocalName(getElementName());
  }

  public String getLocalName(String name)
  {
    return name.substring(name.indexOf(':') + 1);
  }

  public void setPath(String path)
  {
    setXPath(path);
  }

  public void setCurrentPath(String path)
  {
    setXPath(path);
  }
}
