package AlriNor;

/**
 * The text of an iCalendar object being written: content lines ended by CRLF, folded at 75 characters.
 */
public class ICalBuilder
{
  private StringBuffer text = new StringBuffer();

  // a content line, folded: the continuation lines begin with a space
  public void appendLine(String line)
  {
    while (line.length() > 75) {
      text.append(line.substring(0, 75)).append("\r\n ");
      line = line.substring(75);
    }
    text.append(line).append("\r\n");
  }

  public String getText()
  {
    return text.toString();
  }
}
