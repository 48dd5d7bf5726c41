package AlriNor;

/**
 * A part of an rsb:select run when the select's value matches it (rsb:case).
 */
interface TagHandler
{
  boolean matches(String value, ContextSession session) throws ServiceException;

  void execute(ContextSession session) throws ServiceException;
}
