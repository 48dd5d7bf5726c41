package AlriNor;

/**
 * Ends the rendering of the current element without an error.
 */
class SkipException extends ServiceException
{
  public SkipException(String code, String message)
  {
    super(code, message);
  }
}
