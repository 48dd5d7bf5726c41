package AlriNor;

/**
 * An item read as a description of a column or parameter: its attributes are its values.
 */
public interface ColumnRef extends FeedEntry
{
  public String getAttribute(String name) throws FeedException2;

  public String getProperty(String name) throws FeedException2;

  // the value of the name at index (from 0), how many it has, one more, and none any longer
  public String getValue(String name, int index) throws FeedException2;

  public int countValues(String name);

  public void addValue(String name, String value) throws FeedException2;

  public void removeColumn(String name);
}
