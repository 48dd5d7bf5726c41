package AlriNor;

/**
 * An XML namespace declaration, xmlns:prefix="uri", in declaration once set.
 */
class NamespaceDeclaration
{
  public String declaration;

  public void set(String prefix, String uri)
  {
    declaration = "xmlns:" + prefix + "=\"" + StringUtil.escapeXml(uri) + "\"";
  }
}
