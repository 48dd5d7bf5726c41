package AlriNor;

/**
 * A column of a list feed row: its name (the gsx: element without the prefix) and value.
 */
public class CustomColumn
{
  private String name = "";
  private String value = "";

  public String getName()
  {
    return name;
  }

  public void setName(String value)
  {
    name = value == null ? "" : value;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value == null ? "" : value;
  }
}
