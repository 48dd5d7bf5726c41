package AlriNor;

import java.util.Vector;

/**
 * An entry of a feed: its fields (ElementNode), kept in a list of its own.
 */
class EntryRecord
{
  private Vector fields = new Vector();

  public Vector getFields()
  {
    return fields;
  }

  public void setFields(Vector value)
  {
    fields = new Vector(value);
  }

  public Vector getItems()
  {
    return getFields();
  }

  public void setItems(Vector value)
  {
    setFields(value);
  }
}
