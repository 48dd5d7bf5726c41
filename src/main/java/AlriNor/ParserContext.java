package AlriNor;

import java.util.Hashtable;
import java.util.List;

/**
 * The session of a script run whose response a writer produces: its result item is the feed's attributes.
 */
public class ParserContext extends ContextSession
{
  ParserContext(ScriptRunner runner, String method, FeedContext context, FeedEntry item, Hashtable items, List<FeedEntry> rows)
  {
    super(runner, method, context, item, items, rows);
  }

  public ResultItem getResultItem()
  {
    return new ResultItem(getFeedInfo());
  }
}
