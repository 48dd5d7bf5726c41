package AlriNor;

import java.util.ArrayList;
import java.util.List;

/**
 * A temporary table held in memory: its columns and its rows.
 */
public class TableData {
  private List<ColumnMetadata> columns;
  private List<FeedEntry> rows;

  public TableData(List<ColumnMetadata> columns, List<FeedEntry> rows) {
    this.columns = columns;
    this.rows = rows;
  }

  public List<FeedEntry> getRows() {
    return rows;
  }

  // a copy of the rows, read without holding the store's lock
  public List<FeedEntry> getCache() {
    return new ArrayList<FeedEntry>(rows);
  }

  public void addRow(FeedEntry row) {
    rows.add(row);
  }
}
