/*
 * Callback taking a FeedEntry; implementations report failure through ServiceException.
 */
package AlriNor;

public abstract interface CallbackHandler
{
  public abstract void handle(FeedEntry entry)
    throws ServiceException;
}
