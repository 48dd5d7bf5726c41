package AlriNor;

import java.util.Vector;

/**
 * The op registry: the providers registered by the drivers, asked in turn for an op by name.
 */
public class ProviderRegistry
{
  private static Vector providers = new Vector();

  public static void register(AbstractProviderFactory factory)
  {
    providers.add(factory.create());
  }

  public static CommandHandler getHandler(String name) throws ServiceException
  {
    if (providers.isEmpty()) {
      // the Gmail provider registers itself when its properties load
      try {
        Class.forName("AlriNor.GmailConnectionProperties");
      }
      catch (ClassNotFoundException e) {
      }
    }
    for (int i = 0; i < providers.size(); i++) {
      CommandHandler handler = ((ServiceProvider)providers.get(i)).getHandler(name);
      if (handler != null) {
        return handler;
      }
    }
    throw new ServiceException("rsb:call", "Unknown operation '" + name + "'.");
  }

  public static CommandHandler createHandler(Class c) throws ServiceException
  {
    Object op;
    try {
      op = c.newInstance();
    }
    catch (Exception e) {
      throw new ServiceException("rsb:call", "Cannot create the operation " + c.getName() + ": " + e.getMessage());
    }
    if (op instanceof ScriptOperation) {
      final ScriptOperation so = (ScriptOperation)op;
      return new CommandHandler() {
        public void execute(ExecutionContext context) throws ServiceException
        {
          so.defineColumns(context);
        }

        public String getDescription()
        {
          return so.getDescription();
        }
      };
    }
    return (CommandHandler)op;
  }
}
