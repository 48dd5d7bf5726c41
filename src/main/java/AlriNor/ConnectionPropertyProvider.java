/*
 * Serves a Table connection's settings through PropertyProvider name lookups. getProperty resolves
 * a set of reserved names: the connection hash, the connection key (a built URL), a default
 * location, and the empty-value and null-value modes for read, update and insert. Any other name
 * falls back to the connection's own properties. setProperty writes only names that start with an
 * underscore, except "_hashcode", and returns null for any name it refuses.
 */
package AlriNor;

import java.io.File;
import java.util.List;

class ConnectionPropertyProvider implements PropertyProvider {

  private static final String EMPTY_VALUE_READ_MODE = "emptyvaluereadmode";
  private static final String EMPTY_VALUE_UPDATE_MODE = "emptyvalueupdatemode";
  private static final String EMPTY_VALUE_INSERT_MODE = "emptyvalueinsertmode";

  private static final String NULL_VALUE_READ_MODE = "nullvaluereadmode";
  private static final String NULL_VALUE_UPDATE_MODE = "nullvalueupdatemode";
  private static final String NULL_VALUE_INSERT_MODE = "nullvalueinsertmode";

  Table connection;

  public ConnectionPropertyProvider(Table connection) {
    this.connection = connection;
  }

  public String getProperty(String name) {
    String result = null;
    // "_hashcode" and "_defaultlocation" match case-sensitively, while the connection key and the
    // mode names ignore case.
    if (name.equals("_hashcode")) {
      result = connection.connectionHash;
    }
    else if (name.equalsIgnoreCase(Table.PROPERTY_CONNECTION_KEY)) {
      result = connection.buildUrl(false);
    }
    else if (name.equals("_defaultlocation")) {
      result = connection.getProperty("Location");
      // When Location is null or empty, the parent directory of the connection path is used; for
      // example, "/data/db/file.db" gives "/data/db". Any exception is swallowed, and result keeps
      // the Location value it already had.
      if (result == null || result.length() <= 0) {
        try {
          result = new File(connection.getPath()).getParent();
        }
        catch (Exception exc) {
        }
      }
    }else if (name.equalsIgnoreCase(EMPTY_VALUE_READ_MODE))
    {
        // Each mode name returns at once from the matching mode object instead of going through
        // result.
        return connection.emptyValueModes.forRead();
    }else if (name.equalsIgnoreCase(EMPTY_VALUE_UPDATE_MODE))
    {
      return connection.emptyValueModes.forUpdate();
    }else if (name.equalsIgnoreCase(EMPTY_VALUE_INSERT_MODE))
    {
      return connection.emptyValueModes.forInsert();
    }else if (name.equalsIgnoreCase(NULL_VALUE_READ_MODE))
    {
      return connection.nullValueModes.forRead();
    }else if (name.equalsIgnoreCase(NULL_VALUE_UPDATE_MODE))
    {
      return connection.nullValueModes.forUpdate();
    }else if (name.equalsIgnoreCase(NULL_VALUE_INSERT_MODE))
    {
      return connection.nullValueModes.forInsert();
    }
    else {
      result = connection.getProperty(name);
    }

    return result;
  }

  public String setProperty(String name, String value) {
    // For example, "_tmp" is stored and returned, while "Location" or "_hashcode" is refused with
    // null.
    if (name.startsWith("_") && !name.equals("_hashcode")) {
      connection.putProperty(name, value);
      return value;
    }
    return null;
  }

  public String[] getPropertyNames() {
    List names = connection.listPropertyNames();
    // The connection key name is added to the names the connection lists before they are copied
    // into the array.
    names.add(Table.PROPERTY_CONNECTION_KEY);
    return (String[]) names.toArray(new String[names.size()]);
  }

  public String getConnectionKey() {
    return "_connection";
  }

}
