package AlriNor;

/**
 * Reads the properties of a component of an ICalDocument.
 */
public class ICalPropertyReader
{
  // the value of the property at path + property, "" when there is none
  public String readValue(ICalDocument document, String path, String property)
  {
    try {
      document.selectNode(path + property);
      return document.getValue();
    }
    catch (AsnException e) {
      return "";
    }
  }

  // a count, 0 when empty
  public int toInt(String value)
  {
    if (value == null || value.trim().length() == 0) {
      return 0;
    }
    try {
      return Integer.parseInt(value.trim());
    }
    catch (NumberFormatException e) {
      throw new AsnException(705, "The count " + value + " is not a number.");
    }
  }
}
