package AlriNor;

/**
 * One item (a row): an ordered bag of attributes whose names are case-insensitive.
 * A name may hold several values, read and written as "name#1", "name#2"; "name#" appends one.
 */
public interface FeedEntry
{
  public String getValue(String name) throws FeedException2;

  public String get(String name) throws FeedException2;

  public String getField(String name) throws FeedException2;

  public void setValue(String name, String value) throws FeedException2;

  public void set(String name, String value) throws FeedException2;

  public String[] getNames();

  public String[] getNames(String pattern);

  public String[] findNames(String pattern);

  public String[] matchNames(String pattern);

  public String[] getNamesMatching(String pattern);

  public int getCount(String name);

  public int count(String name);

  public void remove(String pattern);

  public void merge(FeedEntry entry) throws FeedException2;

  public boolean isLowerCase();
}
