package AlriNor;

import java.util.Vector;

/**
 * A list of strings by index; numbers are kept as their text.
 */
public class IndexedList
{
  private Vector items = new Vector();

  public int size()
  {
    return items.size();
  }

  public String get(int index)
  {
    return (String)items.get(index);
  }

  public void set(int index, String value)
  {
    items.set(index, value);
  }

  public void add(String value)
  {
    items.add(value);
  }

  public void addInt(int value)
  {
    items.add(String.valueOf(value));
  }

  public int getInt(int index)
  {
    return StringUtil.toInt(get(index), 0);
  }

  // shortens the list, or lengthens it with null strings
  public void setSize(int size)
  {
    items.setSize(size);
  }
}
