/*
 * Keeps three text buffers behind two views. One view is a key, value and type table with index
 * lookups; the other is a calendar time whose date, date-time and time zone live in those same
 * buffers. So setDate replaces the key text and getKeys then returns the date.
 */
package AlriNor;

public class NameTable
  implements Cloneable
{
  private TextBuffer keyTable = new TextBuffer();
  private TextBuffer valueTable = new TextBuffer();
  private TextBuffer typeTable = new TextBuffer();

  public NameTable()
  {
    super();

    // Construction goes through reset, so a new table starts with all three buffers cleared.
    reset();
  }

  public void reset()
  {
    keyTable.clear();
    valueTable.clear();
    typeTable.clear();
  }

  public String getKeys()
  {
    return keyTable.getText();
  }

  public int indexOfKey(String key)
  {
    return keyTable.indexOf(key);
  }

  public String getValues()
  {
    return valueTable.getText();
  }

  public int indexOfValue(String value)
  {
    return valueTable.indexOf(value);
  }

  public String getTypes()
  {
    return typeTable.getText();
  }

  public int indexOfType(String type)
  {
    return typeTable.indexOf(type);
  }

  // a calendar time: keys hold the date, values the date-time, types the time zone
  public String getDate()
  {
    return keyTable.getText();
  }

  public void setDate(String value)
  {
    keyTable.setText(value);
  }

  public String getDateTime()
  {
    return valueTable.getText();
  }

  public void setDateTime(String value)
  {
    valueTable.setText(value);
  }

  public String getTimeZone()
  {
    return typeTable.getText();
  }

  public void setTimeZone(String value)
  {
    typeTable.setText(value);
  }

  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    // super.clone leaves the clone pointing at this object's buffers, so each field is reassigned
    // from that buffer's copy() result.
    NameTable copy = (NameTable) super.clone();
    copy.keyTable = keyTable.copy();
    copy.valueTable = valueTable.copy();
    copy.typeTable = typeTable.copy();
    return copy;
  }
}
