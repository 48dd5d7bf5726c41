package AlriNor;

/**
 * Checks the parent of a keyword that only stands inside another one (rsb:default, rsb:finally).
 */
class ElementValidator
{
  public static void validate(XmlElement parent) throws RenderException
  {
    if (parent == null) {
      throw new RenderException("rsb:script", "The element must stand inside another element.", null);
    }
  }
}
