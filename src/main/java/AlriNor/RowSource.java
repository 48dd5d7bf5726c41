package AlriNor;

/**
 * Rows the server sends to a client: their columns, then the values row by row.
 */
interface RowSource {
    int getColumnCount();

    void getColumnInfo(int index, RowInfo info) throws DbException;

    boolean nextRow();

    Object getValue(int index) throws DbException;

    TableInfo getMetadata() throws DbException;
}
