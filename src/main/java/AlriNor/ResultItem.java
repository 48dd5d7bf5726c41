package AlriNor;

import java.util.Vector;

/**
 * An item of a result over an attribute document; its names also as a Vector.
 */
public class ResultItem extends FeedImpl
{
  public ResultItem(FeedBuilder document)
  {
    super(document);
  }

  public Vector getNames(String pattern, boolean caseSensitive)
  {
    return getDocument().getNames(pattern);
  }
}
