package AlriNor;

/**
 * Writes the response of a session in a feed format: the items, then the end, or an error.
 */
interface ResponseFormatter
{
  void writeFeed(ContextSession session, FeedBuilder item) throws ServiceException;

  void finish(ContextSession session) throws ServiceException;

  void writeError(ContextSession session, ServiceException error) throws ServiceException;
}
