package AlriNor;

/**
 * rsb:info pieces.
 */
public class XmlHelper
{
  public static String describeInput(String name)
  {
    return "<input name=" + name + " desc='The " + name + " to return.' />";
  }
}
