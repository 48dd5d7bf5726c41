package AlriNor;

/**
 * Makes a request into the attributes of a feed.
 */
interface FeedHandler
{
  FeedBuilder process(ContextSession session, RequestInfo request) throws ServiceException;
}
