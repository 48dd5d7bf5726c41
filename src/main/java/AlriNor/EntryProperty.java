package AlriNor;

/**
 * A property of an OData entry (an element of m:properties): its name (the path below m:properties), EDM type,
 * whether it is null, its value, its attributes as written and the XPath of its element.
 */
class EntryProperty
{
  private String name = "";
  private String type = "";
  private boolean isNull = false;
  private String value = "";
  private String attributes = "";
  private String xpath = "";

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public boolean isNull()
  {
    return isNull;
  }

  public void setNull(boolean isNull)
  {
    this.isNull = isNull;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public String getAttributes()
  {
    return attributes;
  }

  public void setAttributes(String attributes)
  {
    this.attributes = attributes;
  }

  public String getXPath()
  {
    return xpath;
  }

  public void setXPath(String xpath)
  {
    this.xpath = xpath;
  }
}
