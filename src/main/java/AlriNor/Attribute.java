package AlriNor;

/**
 * An attribute of an element: its name and value.
 */
public class Attribute
{
  public String name;
  public String value;
  // the type a DTD declares for it (ID, NMTOKEN...), CDATA where none does
  public String type = "CDATA";

  public Attribute(String name, String value)
  {
    this.name = name;
    this.value = value;
  }

  public String getName()
  {
    return name;
  }

  public String getValue()
  {
    return value;
  }

  // the prefix stays in the name (gd:etag)
  public String getPrefix()
  {
    return "";
  }

  public String getType()
  {
    return type;
  }
}
