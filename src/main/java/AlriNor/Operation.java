package AlriNor;

/**
 * What a FeedReader hands each record it reads to, as the current entry of the context.
 */
public interface Operation
{
  void parseCell(ExecutionContext context) throws ServiceException;
}
