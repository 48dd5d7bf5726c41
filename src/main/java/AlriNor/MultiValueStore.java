/*
 * Stores several string values per key in a table of vectors and exposes them through FeedEntry
 * using names of the form key#n. Keys are lower-cased when values are stored and looked up. get
 * and set parse the name: without a '#' they use the first value, key#n means the 1-based n-th
 * value, and set with key# appends. listKeys, getNames and remove work on the stored keys, and
 * getNames filters them by a pattern. Most map-style and vector-style members of the interface
 * throw Not supported or return empty results.
 */
package AlriNor;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

class MultiValueStore implements FeedEntry
{
  /**
   * Maps each key to its ordered values; setValue creates a key's vector the first time that key
   * is written.
   */
  private Hashtable<String, Vector<String>>  values = new Hashtable<String,  Vector<String>>();
  
  /**
   * This overload returns null whatever the key; stored data is read through getFirstValue,
   * getValue with an index, or get.
   */
  public String getValue(String key)
  {
    return (null);
  }
 
  public void setValue(String key, String value) throws FeedException2
  {
    throw(new FeedException2("MySqlDataItem", "Not supported."));
  }

  public String getFirstValue(String key) throws ServiceException
  {
    return (getValue(key, 0));
  }
  
  /**
   * Returns the empty string, not null, when the key is missing or the index is out of range.
   * Example: with values [a, b] under x, getValue("X", 1) returns b and getValue("x", 2) returns
   * an empty string.
   */
  public String getValue(String key, int index) throws ServiceException
  {
    key = key.toLowerCase();
    
    String result = "";

    if (this.values.containsKey(key))
    {
      Vector rows = this.values.get(key);

      if ((rows != null) && (index > -1) && (index < rows.size()))
      {
        result = (String)rows.get(index);
      }
    }

    return (result);
  }

  /**
   * Returns 0 for a key that has no values.
   */
  public int size(String key) throws ServiceException
  {
    return (this.values.containsKey(key.toLowerCase()) ? this.values.get(key.toLowerCase()).size() : 0);
  }

  public String[] listKeys()
  {
    return (listKeys(""));
  }

  public String[] listKeys(String prefix)
    {
      Vector result = new Vector();

      Enumeration e = this.values.keys();

      while (e.hasMoreElements())
      {
        result.add((String)e.nextElement());
      }

      return ((String[])result.toArray(new String[0]));
    }

    public void setFirstValue(String key, String value) throws ServiceException
    {
      setValue(key, value, 0);
    }

    public void addValue(String key, String value) throws ServiceException
    {
      // Passing the current count as the index is always out of range for setValue, so the value
      // goes to its add branch.
      setValue(key, value, size(key));
    }

    /**
     * An index inside the vector replaces that value; any other index, negative or past the end,
     * appends. Example: with [a, b], index 1 gives [a, c] and index 5 gives [a, b, c].
     */
    public void setValue(String key, String value, int index) throws ServiceException
    {
      key = key.toLowerCase();

      Vector rows = null;

      if (this.values.containsKey(key))
      {
        rows = this.values.get(key);
      }

      if (rows == null)
      {
        rows = new Vector();
        this.values.put(key, rows);
      }

      if ((index > -1) && (index < rows.size()))
      {
        rows.set(index, value);
      }
      else
      {
        rows.add(value);
      }
    }

    public void clearAll(String key) throws ServiceException
    {
      this.values.clear();
    }

    public void copyFrom(FeedEntry source) throws ServiceException
    {
      // The current contents are emptied before the source's keys are copied in.
      clearAll("");

      MultiValueStore o = (MultiValueStore)source;

      if (o == null)
      {
        return;
      }

      Enumeration e = o.values.keys();
      while (e.hasMoreElements())
      {
        String key = (String)e.nextElement();

        Vector rows = (Vector)o.values.get(key);

        // Each vector is copied into a new Vector, so adding or replacing values in one store
        // later does not change the other.
        this.values.put(key, new Vector(rows));
      }
    }

    // Unsupported methods
    public void setFlag(boolean s)
    {
    }

    public boolean isFlag() {
      return (false);
    }

    public HashMap getMap() throws ServiceException {
      return(null);
    }

    public void setMap(HashMap value) throws ServiceException {
      throw(new ServiceException("MySqlDataItem", "Not supported."));
    }

    public int countOf(String key) throws ServiceException {
      throw(new ServiceException("MySqlDataItem", "Not supported."));
    }

    public Vector getAllValues() throws ServiceException {
      throw(new ServiceException("MySqlDataItem", "Not supported."));
    }

    public void setAllValues(Vector values) throws ServiceException {
      throw(new ServiceException("MySqlDataItem", "Not supported."));
    }

    public void setValues(String key, Vector vectorValues) throws ServiceException {
      throw(new ServiceException("MySqlDataItem", "Not supported."));
    }

    public String getByIndex(int index) throws ServiceException {
      throw(new ServiceException("MySqlDataItem", "Not supported."));
    }

    public String getByIndex(int index, int vectorIndex) throws ServiceException {
      throw(new ServiceException("MySqlDataItem", "Not supported."));
    }

    public int lengthAt(int vectorIndex) throws ServiceException {
      throw(new ServiceException("MySqlDataItem", "Not supported."));
    }

    // FeedEntry: "key#n" is the n-th value of the key, "key#" a value added
    public String get(String name) throws FeedException2
    {
      // Example: get("Email") reads index 0 of key email and get("Email#2") reads index 1. A name
      // ending in '#' gives parseInt an empty string, which throws NumberFormatException; that
      // exception is not caught here.
      int hash = name.indexOf('#');
      // A FeedException2 passes through unchanged; any other ServiceException is wrapped in a
      // FeedException2 that keeps it as the cause.
      try {
        return (hash < 0 ? getFirstValue(name) : getValue(name.substring(0, hash), Integer.parseInt(name.substring(hash + 1)) - 1));
      }
      catch (FeedException2 e) {
        throw e;
      }
      catch (ServiceException e) {
        throw new FeedException2("MySqlDataItem", e.getMessage(), e);
      }
    }

    public String getField(String name) throws FeedException2
    {
      return (get(name));
    }

    public void set(String name, String value) throws FeedException2
    {
      int hash = name.indexOf('#');
      try {
        if (hash < 0) {
          setFirstValue(name, value);
        }
        else if (hash == name.length() - 1) {
          addValue(name.substring(0, hash), value);
        }
        else {
          setValue(name.substring(0, hash), value, Integer.parseInt(name.substring(hash + 1)) - 1);
        }
      }
      catch (FeedException2 e) {
        throw e;
      }
      catch (ServiceException e) {
        throw new FeedException2("MySqlDataItem", e.getMessage(), e);
      }
    }

    public String[] getNames()
    {
      return (listKeys());
    }

    public String[] getNames(String pattern)
    {
      String[] keys = listKeys();
      Vector result = new Vector();
      for (int i = 0; i < keys.length; i++) {
        // A null pattern keeps every key; otherwise the pattern is lower-cased before it is
        // matched against each stored key.
        if (pattern == null || FeedBuilder.matches(pattern.toLowerCase(), keys[i])) {
          result.add(keys[i]);
        }
      }
      return ((String[])result.toArray(new String[0]));
    }

    public String[] findNames(String pattern)
    {
      return (getNames(pattern));
    }

    public String[] matchNames(String pattern)
    {
      return (getNames(pattern));
    }

    public String[] getNamesMatching(String pattern)
    {
      return (getNames(pattern));
    }

    public int getCount(String name)
    {
      // Returns 0 when no vector is stored under the lower-cased name.
      Vector rows = this.values.get(name.toLowerCase());
      return (rows == null ? 0 : rows.size());
    }

    public int count(String name)
    {
      return (getCount(name));
    }

    public void remove(String pattern)
    {
      // Removes every key that getNames returns for the pattern, so a null pattern empties the
      // store.
      String[] keys = getNames(pattern);
      for (int i = 0; i < keys.length; i++) {
        this.values.remove(keys[i]);
      }
    }

    public void merge(FeedEntry entry) throws FeedException2
    {
      // For each name the first value goes through set, which replaces this store's first value,
      // and values 2 up to the source count go through name#, which appends. Example: a source x =
      // [a, b, c] merged into x = [p, q] gives [a, q, b, c].
      String[] names = entry.getNames();
      for (int i = 0; i < names.length; i++) {
        set(names[i], entry.get(names[i] + "#1"));
        for (int j = 2; j <= entry.getCount(names[i]); j++) {
          set(names[i] + "#", entry.get(names[i] + "#" + j));
        }
      }
    }

    // the keys are kept in lower case: all of them are, when there is one
    public boolean isLowerCase()
    {
      return (this.values.size() > 0);
    }
}
