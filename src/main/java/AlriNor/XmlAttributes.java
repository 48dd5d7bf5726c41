package AlriNor;

/**
 * The attributes of the current element of a document, by index (the xmlns declarations apart).
 */
public class XmlAttributes extends HttpRequest2
{
  public int getCount()
  {
    return attributeCount();
  }

  public String getName(int index)
  {
    return attributeName(index);
  }

  public String getValue(int index)
  {
    return attributeValue(index);
  }
}
