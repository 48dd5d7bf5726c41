package AlriNor;

/**
 * Told of each node a script renders.
 */
interface RenderHandler
{
  void visitNode(ContextSession session, FeedBuilder node) throws ServiceException;
}
