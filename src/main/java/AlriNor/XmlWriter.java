package AlriNor;

/**
 * Writes XML text: elements, escaped values and raw text, lines ended by CRLF.
 */
public class XmlWriter
{
  private StringBuffer out = new StringBuffer();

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
    return StringUtil.toBytes(out.toString(), "UTF-8");
  }
}
