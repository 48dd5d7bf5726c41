package AlriNor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes XML text: elements, escaped values and raw text, lines ended by CRLF. The namespace-aware calls
 * (startElement(name, namespace), writeAttribute, writeText, endElement()) declare a namespace where an element's
 * or attribute's prefix is not bound to it yet, and indent the elements when an indent is set.
 */
public class XmlWriter
{
  private StringBuffer out = new StringBuffer();
  private String encoding = "UTF-8";
  private String indent = null;
  // the elements open, innermost last, and whether the last start tag is still open for attributes
  private Vector open = new Vector();
  private boolean tagOpen = false;

  private static class OpenElement
  {
    String name;
    String namespace;
    // prefix to namespace, as declared on the element
    Hashtable prefixes = new Hashtable();
    // the prefixed attributes' prefixes and namespaces, declared when the start tag ends
    Vector needed = new Vector();
    boolean children = false;
    boolean text = false;
  }

  public XmlWriter()
  {
  }

  // the text goes to output when it is a StringBuffer; getBytes encodes it in encoding when that is a charset name
  public XmlWriter(Object output, Object encoding)
  {
    if (output instanceof StringBuffer) {
      out = (StringBuffer)output;
    }
    if (encoding instanceof String) {
      this.encoding = (String)encoding;
    }
  }

  // the indent of one level; null writes the elements on one line
  public void setIndent(String indent)
  {
    this.indent = indent;
  }

  public void startDocument(String version, boolean declareEncoding, boolean standalone)
  {
    out.append("<?xml version=\"").append(version).append('"');
    if (declareEncoding) {
      out.append(" encoding=\"").append(encoding).append('"');
    }
    if (standalone) {
      out.append(" standalone=\"yes\"");
    }
    out.append("?>");
  }

  public void startElement(String name, String namespace)
  {
    endStartTag();
    OpenElement parent = open.isEmpty() ? null : (OpenElement)open.lastElement();
    if (parent != null) {
      parent.children = true;
    }
    if (indent != null && (parent == null ? out.length() > 0 : !parent.text)) {
      newLine(open.size());
    }
    OpenElement e = new OpenElement();
    e.name = name;
    e.namespace = namespace == null ? "" : namespace;
    open.add(e);
    out.append('<').append(name);
    tagOpen = true;
  }

  // an attribute of the element begun; xmlns and xmlns:p declare a namespace; an attribute without a prefix has none
  public void writeAttribute(String name, String namespace, String value)
  {
    OpenElement e = (OpenElement)open.lastElement();
    if (name.equals("xmlns") || name.startsWith("xmlns:")) {
      e.prefixes.put(name.length() == 5 ? "" : name.substring(6), value);
    }
    else if (name.indexOf(':') > 0 && namespace != null && namespace.length() > 0) {
      e.needed.add(new String[] { name.substring(0, name.indexOf(':')), namespace });
    }
    out.append(' ').append(name).append("=\"").append(StringUtil.escapeXml(value)).append('"');
  }

  public void writeText(String text)
  {
    endStartTag();
    ((OpenElement)open.lastElement()).text = true;
    out.append(StringUtil.escapeXml(text));
  }

  public void writeElement(String name, String namespace, String text)
  {
    startElement(name, namespace);
    writeText(text);
    endElement();
  }

  // ends the element begun last
  public void endElement()
  {
    OpenElement e = (OpenElement)open.remove(open.size() - 1);
    if (tagOpen) {
      endStartTag(e);
      out.setLength(out.length() - 1);
      out.append("/>");
      return;
    }
    if (indent != null && e.children && !e.text) {
      newLine(open.size());
    }
    out.append("</").append(e.name).append('>');
  }

  private void endStartTag()
  {
    if (tagOpen) {
      endStartTag((OpenElement)open.lastElement());
    }
  }

  private void endStartTag(OpenElement e)
  {
    int colon = e.name.indexOf(':');
    declare(e, colon < 0 ? "" : e.name.substring(0, colon), e.namespace);
    for (int i = 0; i < e.needed.size(); i++) {
      String[] pair = (String[])e.needed.get(i);
      declare(e, pair[0], pair[1]);
    }
    out.append('>');
    tagOpen = false;
  }

  // declares the prefix on the element unless it is bound to the namespace already
  private void declare(OpenElement e, String prefix, String namespace)
  {
    if (namespace.equals(lookup(e, prefix)) || (namespace.length() == 0 && prefix.length() > 0)) {
      return;
    }
    e.prefixes.put(prefix, namespace);
    out.append(" xmlns").append(prefix.length() > 0 ? ":" + prefix : "").append("=\"").append(StringUtil.escapeXml(namespace)).append('"');
  }

  private String lookup(OpenElement e, String prefix)
  {
    if (e.prefixes.get(prefix) != null) {
      return (String)e.prefixes.get(prefix);
    }
    for (int i = open.size() - 1; i >= 0; i--) {
      OpenElement o = (OpenElement)open.get(i);
      if (o.prefixes.get(prefix) != null) {
        return (String)o.prefixes.get(prefix);
      }
    }
    return "";
  }

  private void newLine(int depth)
  {
    out.append("\r\n");
    for (int i = 0; i < depth; i++) {
      out.append(indent);
    }
  }

  public void reset()
  {
    out.setLength(0);
  }

  // the start tag; with newLine, the line ends after it
  public void startElement(String name, boolean newLine)
  {
    out.append('<').append(name).append('>');
    if (newLine) {
      out.append("\r\n");
    }
  }

  // an element with the value, escaped, on a line
  public void writeElement(String name, String value)
  {
    out.append('<').append(name).append('>').append(StringUtil.escapeXml(value)).append("</").append(name).append(">\r\n");
  }

  // raw text
  public void write(String text)
  {
    out.append(text);
  }

  public void endElement(String name)
  {
    out.append("</").append(name).append(">\r\n");
  }

  public byte[] getBytes()
  {
    return StringUtil.toBytes(out.toString(), encoding);
  }
}
