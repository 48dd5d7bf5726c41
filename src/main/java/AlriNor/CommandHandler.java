package AlriNor;

/**
 * An op: runs with the inputs of its context and pushes its output items there.
 * The description is its rsb:info (inputs with their defaults, outputs).
 */
public interface CommandHandler
{
  public void execute(ExecutionContext context) throws ServiceException;

  public String getDescription();
}
