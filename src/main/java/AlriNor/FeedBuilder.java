package AlriNor;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The attribute document behind an item: ordered names, case-insensitive, each with one or more values.
 * "name#" appends a value, "name#n" is the n-th value (from 1).
 */
public class FeedBuilder
{
  private Vector names = new Vector();
  private Hashtable values = new Hashtable();
  // prefix -> namespace URI of the prefixed names
  private HashMap namespaces = new HashMap();

  public void set(String name, String value)
  {
    int ix = indexOf(name);
    String base = ix < 0 ? name : name.substring(0, ix);
    Vector v = (Vector)values.get(base.toLowerCase());
    if (v == null) {
      v = new Vector();
      names.add(base);
      values.put(base.toLowerCase(), v);
    }
    if (ix < 0) {
      v.clear();
      v.add(value);
    }
    else if (ix == name.length() - 1) {
      v.add(value);
    }
    else {
      int n = Integer.parseInt(name.substring(ix + 1));
      while (v.size() < n) {
        v.add(null);
      }
      v.set(n - 1, value);
    }
  }

  public String getValue(String name)
  {
    int ix = indexOf(name);
    if (ix < 0 || ix == name.length() - 1) {
      return getValue(ix < 0 ? name : name.substring(0, ix), 1);
    }
    return getValue(name.substring(0, ix), Integer.parseInt(name.substring(ix + 1)));
  }

  public String getValue(String name, int index)
  {
    Vector v = (Vector)values.get(name.toLowerCase());
    if (v == null || index < 1 || index > v.size()) {
      return null;
    }
    return (String)v.get(index - 1);
  }

  public int getValueCount(String name)
  {
    int ix = indexOf(name);
    Vector v = (Vector)values.get((ix < 0 ? name : name.substring(0, ix)).toLowerCase());
    return v == null ? 0 : v.size();
  }

  public Vector getNames(String pattern)
  {
    Vector result = new Vector();
    for (int i = 0; i < names.size(); i++) {
      String name = (String)names.get(i);
      if (pattern == null || matches(pattern.toLowerCase(), name.toLowerCase())) {
        result.add(name);
      }
    }
    return result;
  }

  public String get(String name, boolean caseSensitive)
  {
    return getValue(name);
  }

  public Vector getNames(String pattern, boolean caseSensitive)
  {
    return getNames(pattern);
  }

  public void setAttribute(String name, String value)
  {
    set(name, value);
  }

  public void setProperty(String name, String value) throws ServiceException
  {
    set(name, value);
  }

  // appends a value
  public void addValue(String name, String value)
  {
    set(name.endsWith("#") ? name : name + "#", value);
  }

  // sets the value unless the name has one
  public void setDefault(String name, String value)
  {
    if (getValue(name) == null) {
      set(name, value);
    }
  }

  public HashMap getNamespaces()
  {
    return namespaces;
  }

  public String getNamespace(String prefix)
  {
    return (String)namespaces.get(prefix);
  }

  public void setNamespace(String prefix, String uri)
  {
    namespaces.put(prefix, uri);
  }

  public void clear(String pattern)
  {
    Vector found = getNames(pattern);
    for (int i = 0; i < found.size(); i++) {
      names.remove(found.get(i));
      values.remove(((String)found.get(i)).toLowerCase());
    }
  }

  public void importFrom(FeedBuilder doc, boolean replace)
  {
    for (int i = 0; i < doc.names.size(); i++) {
      String name = (String)doc.names.get(i);
      Vector v = (Vector)values.get(name.toLowerCase());
      if (v != null && !replace) {
        continue;
      }
      if (v == null) {
        names.add(name);
      }
      values.put(name.toLowerCase(), new Vector((Vector)doc.values.get(name.toLowerCase())));
    }
  }

  // a copy of the document's values, and of its namespaces if asked
  public static FeedBuilder copyOf(FeedBuilder doc, boolean namespaces)
  {
    FeedBuilder copy = new FeedBuilder();
    copy.importFrom(doc, true);
    if (namespaces) {
      copy.namespaces.putAll(doc.namespaces);
    }
    return copy;
  }

  // the '#' that starts an index suffix ("name#" or "name#3"), or -1
  private static int indexOf(String name)
  {
    int ix = name.lastIndexOf('#');
    if (ix <= 0) {
      return -1;
    }
    for (int i = ix + 1; i < name.length(); i++) {
      if (!Character.isDigit(name.charAt(i))) {
        return -1;
      }
    }
    return ix;
  }

  // '*' stands for any run of characters
  static boolean matches(String pattern, String name)
  {
    int star = pattern.indexOf('*');
    if (star < 0) {
      return pattern.equals(name);
    }
    if (!name.startsWith(pattern.substring(0, star))) {
      return false;
    }
    String rest = pattern.substring(star + 1);
    for (int i = star; i <= name.length(); i++) {
      if (matches(rest, name.substring(i))) {
        return true;
      }
    }
    return false;
  }

  // appends a value
  public void addField(String name, String value) throws ServiceException
  {
    addValue(name, value);
  }

  public void addInfo(String name, String value)
  {
    addValue(name, value);
  }

  public void declareNamespace(String prefix, String uri)
  {
    setNamespace(prefix, uri);
  }
}
