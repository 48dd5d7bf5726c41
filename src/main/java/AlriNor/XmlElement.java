package AlriNor;

import java.util.Hashtable;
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

  public XmlElement getParent()
  {
    return parent;
  }

  public Vector getChildren()
  {
    return children;
  }

  public void appendChild(XmlElement child)
  {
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
