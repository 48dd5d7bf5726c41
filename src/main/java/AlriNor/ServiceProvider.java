package AlriNor;

/**
 * Finds the op of a provider by name; null when the provider has none.
 */
public interface ServiceProvider
{
  public CommandHandler getHandler(String name) throws ServiceException;
}
