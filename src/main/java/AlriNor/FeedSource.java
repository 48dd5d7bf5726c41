package AlriNor;

/**
 * Where the items of a call come from: load pushes them to the context's rows.
 */
public interface FeedSource
{
  void load(ParserContext context, boolean forBrowse) throws ServiceException;

  FeedInfo getInfo(ParserContext context) throws ServiceException;
}
