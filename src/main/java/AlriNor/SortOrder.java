package AlriNor;

/**
 * Simple struct for sort order.
 */
public class SortOrder {

  public static final String ASCENDING_PREFIX = "+";
  public static final String DESCENDING_PREFIX = "-";

  /**
   * The index of the column to sort by.
   */
  private int index;
  private boolean ascending;

  public int getIndex() {
    return index;
  }

  public boolean isAscending() {
    return ascending;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setAscending(boolean ascending) {
    this.ascending = ascending;
  }

  /**
   * Constructs an ascending sort order.
   *
   * @param index The index of the column to sort by.
   */
  public SortOrder(int index) {
    this.index = index;
    this.ascending = true;
  }

  /**
   * Constructs a sort order with specified ascending.
   *
   * @param index The index of the column to sort by.
   * @param ascending Whether the sort order should be ascending.
   */
  public SortOrder(int index, boolean ascending) {
    this.index = index;
    this.ascending = ascending;
  }

  /**
   * Expects a one-character direction followed by the column name: "+name" is ascending, "-name"
   * descending. The column is checked before the direction, so an unknown column fails first.
   * Empty or single-character input is rejected.
   */
  public static SortOrder parse(String order, SchemaReport schemaReport) throws ServiceException {
    if(ArgumentChecks.isNullOrEmpty(order) || order.length() <= 1) {
      throw new ConnectorRuntimeException("Invalid sort argument.");
    }

    String direction = order.substring(0, 1);
    String column = order.substring(1);
    ArgumentChecks.checkContains(column, schemaReport.getColumnNames());

    SortOrder sortOrder = new SortOrder(schemaReport.indexOf(column));

    if(ASCENDING_PREFIX.equals(direction)) {
      sortOrder.setAscending(true);
    } else if(DESCENDING_PREFIX.equals(direction)) {
      sortOrder.setAscending(false);
    } else {
      throw new ConnectorRuntimeException("Invalid sort argument.");
    }

    return sortOrder;
  }
}
