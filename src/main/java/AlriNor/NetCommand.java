package AlriNor;

/**
 * NetworkCommand for an op whose entry is sendMessage and whose rsb:info is getInfo.
 */
public abstract class NetCommand extends NetworkCommand
{
  public abstract void sendMessage(ExecutionContext ctx) throws ServiceException;

  public abstract String getInfo();

  public void execute(ExecutionContext ctx) throws ServiceException
  {
    sendMessage(ctx);
  }

  public String getDescription()
  {
    return getInfo();
  }

  protected void configure(ExecutionContext ctx, TalkClient client) throws ServiceException
  {
    configureClient(ctx, client);
  }
}
