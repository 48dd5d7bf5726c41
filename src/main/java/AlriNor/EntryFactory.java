package AlriNor;

/**
 * Makes the attribute document of an entry a feed parser reads, or null for none.
 */
public interface EntryFactory
{
  public FeedBuilder createEntry(ParserContext context, ParseOptions options) throws ServiceException;
}
