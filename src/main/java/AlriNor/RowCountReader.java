package AlriNor;

/**
 * Reads the rowcount value of a column.
 */
class RowCountReader implements CallbackHandler {

    /** The number of records. */
    public String rowCount = "";


    /**
     * Reads the rowcount value.
     */
    public void handle(FeedEntry c) throws FeedException2 {
        // Each call overwrites the value, so the last entry handled wins.
        rowCount = c.getValue("rowcount");
    }

}
