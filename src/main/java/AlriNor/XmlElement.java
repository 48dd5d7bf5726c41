package AlriNor;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * An element of a script: its name, attributes (Attribute) and children, and the keyword object that
 * renders it (handlerObject, a Renderable or a TagHandler).
 */
public class XmlElement
{
  public Vector attributes = new Vector();
  public Object handlerObject;
  // the script the element is in, the element's path in it, both as "script: path"
  public String template;
  public String source;
  public String location;
  // the named items where the element runs
  public Hashtable scope;
  private String name;
  private XmlElement parent;
  private Vector children = new Vector();
  // the text of an element parsed from a feed, and its namespace URI
  public StringBuffer text = new StringBuffer();
  private String namespace;
  // the length of the parent's text when the element was appended
  private int offset;

  /**
   * An element parsed from a feed, named name (with its prefix), appended to the parent's children by the parser.
   */
  public XmlElement(String name, String namespace, XmlElement parent)
  {
    this.name = name;
    this.namespace = namespace;
    this.parent = parent;
  }

  /**
   * The element e of the script named template, without its children.
   */
  public XmlElement(Element e, XmlElement parent, String template)
  {
    this.name = e.getTagName();
    this.parent = parent;
    this.template = template;
    this.source = (parent == null ? "" : parent.source + "/") + name;
    this.location = template + ": " + source;
    NamedNodeMap map = e.getAttributes();
    for (int i = 0; i < map.getLength(); i++) {
      if (!map.item(i).getNodeName().startsWith("xmlns")) {
        attributes.add(new Attribute(map.item(i).getNodeName(), map.item(i).getNodeValue()));
      }
    }
  }

  public String getName()
  {
    return name;
  }

  // the name without its prefix: "finally" for rsb:finally
  public String getLocalName()
  {
    return name.substring(name.indexOf(':') + 1);
  }

  // an element built by a feed (AtomFeed), named by setTagName or setName
  public XmlElement()
  {
    this.name = "";
  }

  public void setTagName(String name)
  {
    this.name = name;
  }

  public void setName(String prefix, String localName, String namespace)
  {
    this.name = prefix.length() == 0 ? localName : prefix + ":" + localName;
    this.namespace = namespace;
  }

  public boolean hasName(String name)
  {
    return this.name.equals(name) || getLocalName().equals(name);
  }

  public String getText()
  {
    return text.toString();
  }

  public void setText(String value)
  {
    text.setLength(0);
    text.append(value);
  }

  // the first child of that name (with or without its prefix), null if none
  public XmlElement getChild(String name)
  {
    for (int i = 0; i < children.size(); i++) {
      if (getChildAt(i).hasName(name)) {
        return getChildAt(i);
      }
    }
    return null;
  }

  public void removeChildNamed(String name)
  {
    children.remove(getChild(name));
  }

  public XmlElement childAt(int index)
  {
    return getChildAt(index);
  }

  /**
   * The element down the path whose steps are the tokens, each a name or name[n] (the n-th child of that name,
   * from 1); the missing ones are appended if create, else null.
   */
  public XmlElement resolvePath(StringTokenizer steps, boolean create)
  {
    XmlElement element = this;
    while (steps.hasMoreTokens() && element != null) {
      String step = steps.nextToken();
      int n = 1;
      if (step.indexOf('[') > 0) {
        n = Integer.parseInt(step.substring(step.indexOf('[') + 1, step.indexOf(']')));
        step = step.substring(0, step.indexOf('['));
      }
      XmlElement found = null;
      for (int i = 0; i < element.getChildCount() && found == null; i++) {
        if (element.getChildAt(i).hasName(step) && --n == 0) {
          found = element.getChildAt(i);
        }
      }
      for (; found == null && create && n > 0; n--) {
        found = new XmlElement();
        found.setTagName(step);
        element.appendChild(found);
        if (n > 1) {
          found = null;
        }
      }
      element = found;
    }
    return element;
  }

  public String getQualifiedName()
  {
    return name;
  }

  public String getNamespace()
  {
    return namespace;
  }

  public XmlElement getParent()
  {
    return parent;
  }

  // the first child, null if none
  public XmlElement getFirstChild()
  {
    return children.isEmpty() ? null : getChildAt(0);
  }

  // the child of the parent after this one, null if none
  public XmlElement getNextSibling()
  {
    if (parent == null) {
      return null;
    }
    int i = parent.children.indexOf(this);
    return i < 0 || i + 1 >= parent.children.size() ? null : parent.getChildAt(i + 1);
  }

  // the text of the element and of its descendants, in document order
  public String getValue()
  {
    StringBuffer sb = new StringBuffer();
    int from = 0;
    for (int i = 0; i < children.size(); i++) {
      int to = Math.max(from, Math.min(getChildAt(i).offset, text.length()));
      sb.append(text.substring(from, to)).append(getChildAt(i).getValue());
      from = to;
    }
    return sb.append(text.substring(from)).toString();
  }

  public void setNamespace(String namespace)
  {
    this.namespace = namespace;
  }

  public Vector getChildren()
  {
    return children;
  }

  public void appendChild(XmlElement child)
  {
    if (child.parent == null) {
      child.parent = this;
    }
    child.offset = text.length();
    children.add(child);
  }

  public void removeChild(XmlElement child)
  {
    children.remove(child);
  }

  public int getChildCount()
  {
    return children.size();
  }

  public XmlElement getChildAt(int index)
  {
    return (XmlElement)children.get(index);
  }

  public void insertChild(XmlElement child, int index)
  {
    children.add(index, child);
  }

  public void removeChildAt(int index)
  {
    children.remove(index);
  }

  // the first child of that name, null if none
  public XmlElement getChildByName(String name)
  {
    for (int i = 0; i < children.size(); i++) {
      if (getChildAt(i).getName().equals(name)) {
        return getChildAt(i);
      }
    }
    return null;
  }

  public void removeChildByName(String name)
  {
    children.remove(getChildByName(name));
  }

  /**
   * Renders the children that have a Renderable handler, in order.
   */
  public void renderChildren(ContextSession session) throws ServiceException
  {
    for (int i = 0; i < children.size(); i++) {
      Object handler = ((XmlElement)children.get(i)).handlerObject;
      if (handler instanceof Renderable) {
        ((Renderable)handler).execute(session);
      }
    }
  }
}
