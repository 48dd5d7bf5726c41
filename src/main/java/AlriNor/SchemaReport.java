package AlriNor;

/**
 * The columns of a result, in order.
 */
public class SchemaReport {

  private String[] columnNames;

  public SchemaReport(String[] columnNames) {
    this.columnNames = columnNames;
  }

  public String[] getColumnNames() {
    return columnNames;
  }

  // the index (from 0) of the column, case-insensitive, or -1
  public int indexOf(String column) {
    for (int i = 0; i < columnNames.length; i++) {
      if (columnNames[i].equalsIgnoreCase(column)) {
        return i;
      }
    }
    return -1;
  }
}
