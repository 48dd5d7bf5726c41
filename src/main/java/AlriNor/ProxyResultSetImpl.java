package AlriNor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A view of another result set's rows in which one of its columns is described by other metadata.
 */
public class ProxyResultSetImpl extends ResultSetImpl
{
    private ResultSetBase owner;

    public ProxyResultSetImpl(ResultSetBase owner, ColumnMeta from, ColumnMeta to, ConnectionProperties props) {
        super(new ArrayList<FeedEntry>(), new ArrayList<ColumnMetadata>());
        this.owner = owner;
        List<Hashtable> columns = new ArrayList<Hashtable>(owner.schema.columns);
        int index = columns.indexOf(from);
        if (index >= 0) {
            columns.set(index, to);
        }
        this.schema = new ProviderResultSetMetaData(columns);
    }

    protected Object getColumnValue(int columnIndex) throws SQLException {
        schema.getColumnSchema(columnIndex);
        return owner.getColumnValue(columnIndex);
    }

    public boolean next() throws SQLException {
        return owner.next();
    }

    public void close() throws SQLException {
        owner.close();
        super.close();
    }

    public boolean isBeforeFirst() throws SQLException {
        return owner.isBeforeFirst();
    }

    public boolean isAfterLast() throws SQLException {
        return owner.isAfterLast();
    }

    public boolean isFirst() throws SQLException {
        return owner.isFirst();
    }

    public boolean isLast() throws SQLException {
        return owner.isLast();
    }

    public int getRow() throws SQLException {
        return owner.getRow();
    }
}
