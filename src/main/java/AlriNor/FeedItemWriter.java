package AlriNor;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Vector;

/**
 * Writes the output item of its context as an Atom element (getElementName) and reads one into it: the
 * attributes of the namespace prefix ("atom:id") are its child elements, "prefix:name@attr" their attributes,
 * the multiValueElements repeat ("atom:link#2"). writeContent writes the subclass's own elements first;
 * body is the text of the item's content when it has none.
 */
abstract class FeedItemWriter extends ResultWriter
{
  public static final String ATOM_NS = "http://www.w3.org/2005/Atom";

  protected Vector multiValueElements = new Vector();
  protected StringBuffer body = new StringBuffer();

  protected abstract String getElementName();

  protected abstract String getNamespacePrefix();

  protected abstract void writeContent(OutputStreamWriter writer) throws ServiceException, IOException;

  public ExecutionContext getFeed()
  {
    return getContext();
  }

  public void writeTo(OutputStreamWriter writer) throws ServiceException
  {
    ensureReady();
    String prefix = getNamespacePrefix() + ":";
    try {
      writer.write("<" + getElementName() + " xmlns=\"" + ATOM_NS + "\">");
      writeContent(writer);
      FeedEntry entry = getFeed().getEntry();
      String[] names = entry.getNames();
      StringBuffer xml = new StringBuffer();
      for (int i = 0; i < names.length; i++) {
        String name = names[i];
        if (name.startsWith(prefix) && name.indexOf('@') < 0 && !multiValueElements.contains(name)
            && !name.equals(prefix + "title") && !name.equals(prefix + "content")) {
          appendTextElement(xml, name.substring(prefix.length()), entry.getValue(name));
        }
      }
      writer.write(xml.toString());
      writer.write("</" + getElementName() + ">");
    }
    catch (IOException e) {
      throw new ServiceException("rsb:write", "Unable to write the " + getElementName() + ": " + e.getMessage());
    }
  }

  public void readFrom(InputStreamReader reader) throws ServiceException
  {
    ensureReady();
    StringBuffer text = new StringBuffer();
    char[] buff = new char[1024];
    try {
      int n;
      while ((n = reader.read(buff)) > 0) {
        text.append(buff, 0, n);
      }
    }
    catch (IOException e) {
      throw new ServiceException("rsb:read", "Unable to read the " + getElementName() + ": " + e.getMessage());
    }
    XmlDocument2 doc = new XmlDocument2(null, this);
    doc.setNamespaceAware(true);
    doc.load(text.toString());
    int count = doc.getChildCount();
    for (int i = 1; i <= count; i++) {
      doc.select("/[1]/[" + i + "]");
      String name = getNamespacePrefix() + ":" + doc.getName();
      String suffix = multiValueElements.contains(name) ? "#" : "";
      Vector attributes = doc.getAttributes();
      getFeed().setValue(name + suffix, doc.getText());
      for (int j = 0; j < attributes.size(); j++) {
        Attribute a = (Attribute)attributes.get(j);
        getFeed().setValue(name + "@" + a.getName() + suffix, a.getValue());
      }
      doc.select("/");
    }
    getFeed().finish();
  }

  protected void appendTextElement(StringBuffer xml, String name, String value)
  {
    xml.append("<" + name + ">" + escapeXml(value) + "</" + name + ">");
  }

  protected static String escapeXml(String value)
  {
    return value == null ? "" : StringUtil.escapeXml(value);
  }
}
