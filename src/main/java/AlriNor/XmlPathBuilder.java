package AlriNor;

import java.util.StringTokenizer;

/**
 * Builds an XML document from paths: setValue("a/b/c", text) sets the text of the element at the path,
 * setValue("a/b@name", value) an attribute of it; the elements missing are appended (a step may be name[n], the
 * n-th of that name). toString gives the document.
 */
class XmlPathBuilder
{
  private XmlElement document = new XmlElement();

  public void setValue(String path, String value)
  {
    String attribute = null;
    int at = path.lastIndexOf('@');
    if (at >= 0)
    {
      attribute = path.substring(at + 1);
      path = path.substring(0, at);
    }
    XmlElement e = document.resolvePath(new StringTokenizer(path, "/"), true);
    if (attribute == null)
    {
      e.setText(value);
      return;
    }
    for (int i = 0; i < e.attributes.size(); i++)
    {
      if (((Attribute)e.attributes.get(i)).getName().equals(attribute))
      {
        e.attributes.remove(i);
      }
    }
    e.attributes.add(new Attribute(attribute, value));
  }

  @Override
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < document.getChildCount(); i++)
    {
      write(sb, document.getChildAt(i));
    }
    return sb.toString();
  }

  private static void write(StringBuffer sb, XmlElement e)
  {
    sb.append('<').append(e.getName());
    for (int i = 0; i < e.attributes.size(); i++)
    {
      Attribute a = (Attribute)e.attributes.get(i);
      sb.append(' ').append(a.getName()).append("=\"").append(StringUtil.escapeXml(a.getValue())).append('"');
    }
    if (e.getChildCount() == 0 && e.getText().length() == 0)
    {
      sb.append("/>");
      return;
    }
    sb.append('>').append(StringUtil.escapeXml(e.getText()));
    for (int i = 0; i < e.getChildCount(); i++)
    {
      write(sb, e.getChildAt(i));
    }
    sb.append("</").append(e.getName()).append('>');
  }
}
