package AlriNor;

/**
 * Reads the rowcount value of a column.
 */
class RowCountReader implements Describable {

    /** The number of records. */
    public String rowCount = "";


    /**
     * Reads the rowcount value.
     */
    public void handle(ColumnRef c) throws FeedException2 {
        rowCount = c.getValue("rowcount");
    }

}
