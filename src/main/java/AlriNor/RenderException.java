package AlriNor;

/**
 * The error of a script element: its code, message and the element.
 */
public class RenderException extends ServiceException
{
  private XmlElement element;

  public RenderException(String code, String message, XmlElement element)
  {
    super(code, message);
    this.element = element;
  }

  public XmlElement getElement()
  {
    return element;
  }
}
