/*
 * Keeps a list of feed entries and rewrites the boolean columns of each one to "1" or "0". While
 * started is false, each entry is marked detached and stored as it is. Otherwise each entry is
 * copied into a fresh entry from the source context, and every column listed in boolColumns is
 * rewritten in the copy. The first such entry (count zero) fills boolColumns from the source
 * attributes' type and name lists. Later entries in non-schema mode add the boolean columns of
 * every table in the context's schema.
 */
package AlriNor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

class BoolColumnCollector implements Describable {
  private List<FeedEntry> rows = new ArrayList<FeedEntry>();
  private Vector names = new Vector();
  private Vector types = new Vector();
  private Vector boolColumns = new Vector();
  private int count = 0;
  private FeedEntry current;
  private boolean schemaMode = false;
  private boolean started = false;
  private ExecutionContext source = null;

  public BoolColumnCollector(ExecutionContext source, boolean schemaMode) {
    super();
    this.source = source;
    this.schemaMode = schemaMode;
  }

  /**
   * Drops the context and the row list. After this, getRows returns null.
   */
  public void close() {
    source = null;
    rows = null;
  }

  public void handle(FeedEntry f) throws FeedException2 {
    if (started == false) {
      ((FeedImpl)f).setDetached(true);
      rows.add(f);
      count++;
    }
    else {
      int i;

      // With no context or no row list, no boolean columns are found here, and boolColumns keeps
      // its earlier contents.
      if (source == null || rows == null) {
        // skip searching
      }
      else {
        if (count == 0) {
          current = source.createEntry();
          current.setAttributes(source.getAttributes());
          ResultItem ri = ( (FeedImpl)current).getItem();
          types = ri.getAll("info:attr@xs:type", false);
          names = ri.getAll("info:attr@name", false);
          boolColumns = new Vector();
          // Types and names are paired by index only when both lists exist and have the same
          // length. For example, types ["boolean","string"] with names ["active","title"] give
          // boolColumns ["active"].
          if (types != null && names != null && (types.size() == names.size())) {
            for (int j = 0; j < types.size(); j++) {
              String type = types.elementAt(j).toString().toLowerCase();
              if (type.startsWith("bool")) {
                boolColumns.add(names.elementAt(j));
              }
            }
          }
        }
        else {
          // Names are appended on each call, so one name can appear more than once; rewriting a
          // repeated name gives the same value again.
          if (!schemaMode) {
            Hashtable feeds = ( (FeedContext)source).getSchema().tables.
                feeds;
            Enumeration e = feeds.keys();
            while (e.hasMoreElements()) {
              Vector columns = ( (FeedInfo)feeds.get(e.nextElement())).
                  columns;
              for (int j = 0; j < columns.size(); j++) {
                ColumnInfo ci = (ColumnInfo)columns.elementAt(j);
                String type = ci.type.toString().toLowerCase();
                if (type.startsWith("bool")) {
                  boolColumns.add(ci.name);
                }
              }
            }
          }
        }
      }

      FeedEntry f2 = source.createEntry();
      ResultItem ri1 = ( (FeedImpl)f).getItem();
      ResultItem ri2 = ( (FeedImpl)f2).getItem();

      // Copying into f2 leaves the incoming entry's item unchanged.
      ri2.copyFrom(ri1, false);
      for (i = 0; i < boolColumns.size(); i++) {
        String name = (String)boolColumns.elementAt(i);
        String value = ri2.get(name);
        // Only "true", in any case, becomes "1". Any other value, or a missing one, becomes "0",
        // so a boolean column absent from the entry is added as "0".
        if (value != null && value.equalsIgnoreCase("true")) {
          ri2.put(name, "1");
        }
        else {
          ri2.put(name, "0");
        }
      }
      rows.add(f2);
      count++;
    }
  }

  List<FeedEntry> getRows() {
    return rows;
  }

  FeedEntry getCurrent() {
    return current;
  }
}
