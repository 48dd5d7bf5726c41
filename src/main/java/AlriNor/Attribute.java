package AlriNor;

/**
 * An attribute of an element: its name and value.
 */
public class Attribute
{
  public String name;
  public String value;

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
}
