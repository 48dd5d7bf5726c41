package AlriNor;

/**
 * A keyword that renders its body for each node it is given, the node being the current item.
 */
abstract class ForEachElement implements Renderable, RenderHandler
{
  protected XmlElement location;

  public abstract void render(ContextSession session) throws ServiceException;

  public void execute(ContextSession session) throws ServiceException
  {
    render(session);
  }

  public void visitNode(ContextSession session, FeedBuilder node) throws ServiceException
  {
    session.item = new FeedImpl(node);
    render(session);
  }
}
