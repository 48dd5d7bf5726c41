package AlriNor;

/**
 * Writes iCalendar properties (NAME;params:value) to an ICalBuilder; a property without a value is left out.
 */
public class ICalWriter
{
  public static void writeLine(ICalBuilder ical, String name, String value)
  {
    writeLineWithParams(ical, name, value, "");
  }

  // a count, left out when 0
  public static void writeIntLine(ICalBuilder ical, String name, int value)
  {
    if (value != 0) {
      writeLine(ical, name, String.valueOf(value));
    }
  }

  public static void writeLineWithParams(ICalBuilder ical, String name, String value, String params)
  {
    if (value == null || value.length() == 0) {
      return;
    }
    ical.appendLine(name + (params == null || params.length() == 0 ? "" : ";" + params) + ":" + escape(value));
  }

  // backslash, semicolon, comma and line breaks escaped as in TEXT values
  private static String escape(String value)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\\' || c == ';' || c == ',') {
        sb.append('\\').append(c);
      }
      else if (c == '\n') {
        sb.append("\\n");
      }
      else if (c != '\r') {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
