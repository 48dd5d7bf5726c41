package AlriNor;

/**
 * An op whose entry is defineColumns; the op registry runs it as a CommandHandler.
 */
public interface ScriptOperation
{
  public void defineColumns(ExecutionContext context) throws ServiceException;

  public String getDescription();
}
