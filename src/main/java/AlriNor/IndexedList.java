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

  public void clear()
  {
    items.clear();
  }

  // the length of the string at the index, 0 for a null string
  public int lengthAt(int index)
  {
    String value = get(index);
    return value == null ? 0 : value.length();
  }
}
