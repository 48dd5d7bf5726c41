package AlriNor;

/**
 * An attribute value of a script element: text with [expressions] (see ScriptRunner.evaluate).
 */
public class Expression
{
  private String text;
  private XmlElement element;

  public Expression(String text, XmlElement element)
  {
    this.text = text;
    this.element = element;
  }

  public String evaluate(ContextSession session) throws ServiceException
  {
    return ScriptRunner.evaluate(text, session.item, session.items, session.runner.variables);
  }
}
