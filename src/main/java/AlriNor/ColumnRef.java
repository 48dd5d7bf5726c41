package AlriNor;

/**
 * An item read as a description of a column or parameter: its attributes are its values.
 */
public interface ColumnRef extends FeedEntry
{
  public String getAttribute(String name) throws FeedException2;

  public String getProperty(String name) throws FeedException2;
}
