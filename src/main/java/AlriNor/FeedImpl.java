package AlriNor;

import java.util.Vector;

/**
 * The FeedEntry kept in a FeedBuilder document.
 */
public class FeedImpl implements ColumnRef
{
  private FeedBuilder document;
  private boolean feedMode = false;

  public FeedImpl(FeedBuilder document)
  {
    this.document = document;
  }

  public FeedBuilder getDocument()
  {
    return document;
  }

  public void setFeedMode(boolean feedMode)
  {
    this.feedMode = feedMode;
  }

  public String getValue(String name)
  {
    return document.getValue(name);
  }

  public String getValue(String name, int index)
  {
    return getValue(name + "#" + (index + 1));
  }

  public int countValues(String name)
  {
    return getCount(name);
  }

  public void addValue(String name, String value)
  {
    setValue(name + "#", value);
  }

  public void removeColumn(String name)
  {
    remove(name);
  }

  public String get(String name)
  {
    return getValue(name);
  }

  public String getAttribute(String name)
  {
    return getValue(name);
  }

  public String getProperty(String name)
  {
    return getValue(name);
  }

  public String getField(String name)
  {
    return getValue(name);
  }

  public void setValue(String name, String value)
  {
    document.set(name, value);
  }

  public void set(String name, String value)
  {
    setValue(name, value);
  }

  public String[] getNames()
  {
    return getNames("*");
  }

  public String[] getNames(String pattern)
  {
    Vector v = document.getNames(pattern);
    return (String[])v.toArray(new String[v.size()]);
  }

  public String[] findNames(String pattern)
  {
    return getNames(pattern);
  }

  public String[] matchNames(String pattern)
  {
    return getNames(pattern);
  }

  public String[] getNamesMatching(String pattern)
  {
    return getNames(pattern);
  }

  public int getCount(String name)
  {
    return document.getValueCount(name);
  }

  public int count(String name)
  {
    return getCount(name);
  }

  public void remove(String pattern)
  {
    document.clear(pattern);
  }

  public void merge(FeedEntry entry) throws FeedException2
  {
    String[] names = entry.getNames();
    for (int i = 0; i < names.length; i++) {
      document.set(names[i], entry.getValue(names[i] + "#1"));
      for (int j = 2; j <= entry.getCount(names[i]); j++) {
        document.set(names[i] + "#", entry.getValue(names[i] + "#" + j));
      }
    }
  }

  // whether the names of the item are all in lower case
  public boolean isLowerCase()
  {
    String[] names = getNames();
    for (int i = 0; i < names.length; i++) {
      if (!names[i].equals(names[i].toLowerCase())) {
        return false;
      }
    }
    return names.length > 0;
  }
}
