package AlriNor;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The result set over a list of rows: each column reads the row's value named by its BASE_COLUMN_NAME, or by its
 * COLUMN_NAME when that is not set, and falls back to its COLUMN_DEF.
 */
public class ResultSetImpl extends RecordSet
{
    public Statement owningStatement;
    protected List<FeedEntry> rows;
    protected int position = -1;

    public ResultSetImpl(List<FeedEntry> rows, List<? extends ColumnMeta> columns) {
        this.rows = rows;
        this.schema = new ProviderResultSetMetaData(new ArrayList<Hashtable>(columns));
    }

    protected Object getColumnValue(int columnIndex) throws SQLException {
        Hashtable column = schema.getColumnSchema(columnIndex);
        if (closed || position < 0 || position >= rows.size()) {
            throw new SQLExceptionWrapper(SqlErrors.format("The result set has no current row."));
        }
        String value;
        try {
            value = rows.get(position).getValue(attributeOf(column));
        } catch (ServiceException ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
        return value == null ? column.get("COLUMN_DEF") : value;
    }

    /**
     * The name of the row value a column reads.
     */
    protected static String attributeOf(Hashtable column) {
        String name = (String) column.get("BASE_COLUMN_NAME");
        if (name == null || name.length() == 0) {
            name = (String) column.get("COLUMN_NAME");
        }
        return name;
    }

    public boolean next() throws SQLException {
        if (closed) {
            throw new SQLExceptionWrapper(SqlErrors.format("The result set is closed."));
        }
        if (position < rows.size()) {
            position++;
        }
        return position < rows.size();
    }

    public boolean isBeforeFirst() throws SQLException {
        return position < 0 && rows.size() > 0;
    }

    public boolean isAfterLast() throws SQLException {
        return position >= rows.size() && rows.size() > 0;
    }

    public boolean isFirst() throws SQLException {
        return position == 0 && rows.size() > 0;
    }

    public boolean isLast() throws SQLException {
        return rows.size() > 0 && position == rows.size() - 1;
    }

    public int getRow() throws SQLException {
        return position >= 0 && position < rows.size() ? position + 1 : 0;
    }

    public Statement getStatement() throws SQLException {
        return owningStatement;
    }
}
