package AlriNor;

/**
 * An entry of a feed document: its element.
 */
public class XmlEntry
{
  private XmlElement element;

  public XmlEntry(XmlElement element)
  {
    this.element = element;
  }

  public XmlElement getElement()
  {
    return element;
  }
}
