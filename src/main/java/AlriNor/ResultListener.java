package AlriNor;

/**
 * What a JSON resource (JsonFeedRequest) reports to: the page size and strictness it reads with, the error
 * message of a failed request, each entry loaded, and the events of its HTTP requests. Subclasses override
 * the callbacks they use.
 */
public abstract class ResultListener
{
  protected int maxResults = -1;
  protected boolean relaxed;

  // the most entries a page asks for, -1 for the service's default
  public int getMaxResults()
  {
    return maxResults;
  }

  // whether JSON is read leniently
  public boolean isRelaxed()
  {
    return relaxed;
  }

  public void onError(TextBuffer message)
  {
  }

  public void onEntryLoaded(int index)
  {
  }

  public void onIntString(int code, String text)
  {
  }

  public void onIntStringAfter(int code, String text)
  {
  }

  public void onInt(int direction)
  {
  }

  public void onIntStringC(int code, String text)
  {
  }

  public void onStringPair(String name, String value)
  {
  }

  public void onFiveStrings(String name, String value, String expires, String domain, String path, boolean secure)
  {
  }

  public void onIntOnly(int direction)
  {
  }

  public void onStringIntString(String version, int status, String description)
  {
  }

  public void onLongBytes(int direction, long bytes, int percent, byte[] data)
  {
  }

  public void onString(String message)
  {
  }

  public void onBytesFlags(byte[] certificate, String subject, String issuer, String status, boolean[] accept)
  {
  }
}
