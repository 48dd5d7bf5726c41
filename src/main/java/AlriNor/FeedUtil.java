/*
 * Static helpers for feed entries. They build an empty FeedImpl in feed mode, copy a feed by
 * importing its document into a new FeedBuilder, or turn a raw Vector into a typed list.
 */
package AlriNor;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FeedUtil 
{
  public static FeedEntry createEmptyFeed()
  {
    FeedBuilder b = new FeedBuilder();
    FeedImpl f = new FeedImpl(b);
    f.setFeedMode(true);
    return f;
  }
  
  public static FeedEntry copyFeed(FeedEntry f) throws ServiceException
  {
    FeedBuilder b = new FeedBuilder();
    // Only FeedImpl arguments work here; any other FeedEntry fails the cast with
    // ClassCastException.
    b.importFrom(((FeedImpl)f).getDocument(), true);
    FeedImpl f2 = new FeedImpl(b);
    f2.setFeedMode(true);
    return f2;
  }
  
  @SuppressWarnings("unchecked")
  public static List<FeedEntry> toFeedList(Vector v)
  {
    List<FeedEntry> list = new ArrayList<FeedEntry>();
    for(int i=0; i<v.size(); i++)
    {
      // Every element must be a FeedEntry, and an empty Vector gives an empty list.
      list.add((FeedEntry)v.get(i));
    }
    return list;
  }
}
