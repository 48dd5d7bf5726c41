package AlriNor;

import java.util.Vector;

/**
 * An item of an Atom feed over its element: its source text parsed into the element (attributes as Parameter2),
 * the Atom values read and set by path (author/name, category@term) as AtomFeed does, and the feed element it is
 * in, whose author an entry without one takes. The feed format tells where the item keeps its content.
 */
class AtomItemBase extends AtomFeed
{
  protected XmlElement element;
  private XmlElement parent;
  private int feedFormat;

  AtomItemBase()
  {
    element = new XmlElement();
    element.setTagName("entry");
    setRoot(element);
  }

  AtomItemBase(XmlElement parent, XmlElement element, int feedFormat, String source)
  {
    this.parent = parent;
    this.feedFormat = feedFormat;
    if (element != null) {
      this.element = element;
      setRoot(element);
    }
    else {
      setSource(source);
    }
  }

  // the item's XML, parsed into its element
  public void setSource(String source)
  {
    XmlDocument2 doc = new XmlDocument2(null, null);
    doc.push(source);
    if (doc.root == null) {
      throw new ClientException("No element is in the source.");
    }
    toParameters(doc.root);
    element = doc.root;
    setRoot(element);
  }

  // the attributes as AtomFeed keeps them: local name, prefix and value
  private static void toParameters(XmlElement e)
  {
    Vector list = new Vector();
    for (int i = 0; i < e.attributes.size(); i++) {
      Attribute a = (Attribute)e.attributes.get(i);
      int colon = a.getName().indexOf(':');
      list.add(new Parameter2(a.getName().substring(colon + 1), "", colon < 0 ? "" : a.getName().substring(0, colon), a.getValue()));
    }
    e.attributes = list;
    for (int i = 0; i < e.getChildCount(); i++) {
      toParameters(e.getChildAt(i));
    }
  }

  // a value of the item by path: "a/b" the text of the element, "a/b@c" an attribute
  public void setAttribute(String name, String value)
  {
    setValue(name, value);
  }

  public int getFeedFormat()
  {
    return feedFormat;
  }

  public String getAuthorName()
  {
    return inherited("author/name");
  }

  public String getAuthorEmail()
  {
    return inherited("author/email");
  }

  private String inherited(String path)
  {
    if (element.getChild("author") != null || parent == null) {
      return getValue(path);
    }
    setRoot(parent);
    String value = getValue(path);
    setRoot(element);
    return value;
  }

  public String getSummary()
  {
    return getValue("summary");
  }

  public String getCategory()
  {
    return getValue("category@term");
  }

  protected Parameter2 findAttribute(Vector attributes, String name)
  {
    return findChild(attributes, name);
  }

  public Object clone() throws CloneNotSupportedException
  {
    AtomItemBase copy = (AtomItemBase)super.clone();
    copy.element = copy.getRoot();
    return copy;
  }
}
