package AlriNor;

/**
 * An element model read from an XmlReader by path and written back as text: {0}/{1} patterns, and reads
 * that leave the value empty when the element is not there.
 */
abstract class XmlElementBase
{
  public abstract void reset();

  // the attribute of the element at path; empty without the element or the attribute
  protected void readAttribute(XmlReader doc, String path, String name, TextBuffer value)
  {
    value.clear();
    if (doc.hasXPath(path)) {
      doc.setXPath(path);
      value.set(doc.getAttribute(name));
    }
  }

  // the text of the element at path; empty without the element
  protected void readValue(XmlReader doc, String path, TextBuffer value)
  {
    value.clear();
    if (doc.hasXPath(path)) {
      doc.setXPath(path);
      value.set(doc.getText());
    }
  }

  protected String format(String pattern, String arg)
  {
    return pattern.replace("{0}", arg);
  }

  protected String formatPair(String pattern, String arg0, String arg1)
  {
    return format(pattern, arg0).replace("{1}", arg1);
  }

  protected String formatIndexed(String pattern, int index)
  {
    return format(pattern, String.valueOf(index));
  }
}
