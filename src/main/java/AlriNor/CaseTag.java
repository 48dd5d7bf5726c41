package AlriNor;

/**
 * rsb:case value="...": the part of an rsb:select rendered when the select's value equals its value.
 */
class CaseTag implements TagHandler
{
  private XmlElement element;
  private Expression value;

  public CaseTag(XmlElement element) throws RenderException
  {
    this.element = element;
    ElementValidator.validate(element.getParent());
    if (!element.getParent().getName().equals("rsb:select")) {
      throw new RenderException("rsb:case", "rsb:case cannot be a child of " + element.getParent().getName() + ".", element);
    }
    for (int i = 0; i < element.attributes.size(); i++) {
      Attribute a = (Attribute)element.attributes.get(i);
      if (!a.getName().equalsIgnoreCase("value")) {
        throw new RenderException("rsb:case", "Unknown attribute " + a.getName() + ".", element);
      }
      value = new Expression(a.getValue(), element);
    }
    if (value == null) {
      throw new RenderException("rsb:case", "The attribute value must be specified for rsb:case.", element);
    }
  }

  public boolean matches(String v, ContextSession session) throws ServiceException
  {
    return v.equals(value.evaluate(session));
  }

  public void execute(ContextSession session) throws ServiceException
  {
    element.renderChildren(session);
  }
}
