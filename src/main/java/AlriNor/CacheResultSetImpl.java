package AlriNor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A result set read whole from another one and kept in memory, its key columns marked from the owner's table.
 */
public class CacheResultSetImpl extends ResultSetImpl
{
    public CacheResultSetImpl(ResultSetOwner owner, ResultSet source) throws SQLException {
        super(readRows(source), describe(owner, source));
    }

    private static List<FeedEntry> readRows(ResultSet source) throws SQLException {
        List<FeedEntry> rows = new ArrayList<FeedEntry>();
        int count = ResultSetUtil.getColumnCount2(source);
        try {
            while (source.next()) {
                FeedEntry row = FeedUtil.createEmptyFeed();
                for (int i = 1; i <= count; i++) {
                    Object value = ResultSetUtil.getColumnValue(source, i);
                    if (value != null) {
                        row.setValue(ResultSetUtil.getColumnName2(source, i), StringUtil.toText(value));
                    }
                }
                rows.add(row);
            }
        } catch (ServiceException ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
        return rows;
    }

    private static List<ColumnMetadata> describe(ResultSetOwner owner, ResultSet source) throws SQLException {
        List<ColumnMetadata> columns = new ArrayList<ColumnMetadata>();
        int count = ResultSetUtil.getColumnCount2(source);
        for (int i = 1; i <= count; i++) {
            columns.add(ColumnMetadata.create(null, null, owner.getTableName(), ResultSetUtil.getColumnName2(source, i),
                SqlTypes.getTypeName(ResultSetUtil.getColumnType2(source, i)), i, null,
                ResultSetUtil.getColumnDisplaySize2(source, i), ResultSetUtil.isPrimaryKeyColumn(owner, source, i),
                "true", "", owner.getTableName(), null, false, "false", false));
        }
        return columns;
    }
}
