package AlriNor;

/**
 * Cloneable root of the property value classes (DavProperty, CalendarProperty).
 */
public abstract class PropertyBase extends ObjectBase
{
  // the name of the property, for those made from an element
  protected String name;

  public PropertyBase()
  {
  }

  // the property of the element named name, whose attributes attrs gives
  public PropertyBase(String name, XmlAttributes attrs)
  {
    this.name = name;
  }

  public String getPropertyType()
  {
    return name;
  }
}
