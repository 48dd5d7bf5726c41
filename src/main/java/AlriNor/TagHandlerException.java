package AlriNor;

/**
 * An error of an rsb:select part that the select ignores.
 */
class TagHandlerException extends ServiceException
{
  public TagHandlerException(String code, String message)
  {
    super(code, message);
  }
}
