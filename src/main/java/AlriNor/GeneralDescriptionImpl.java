package AlriNor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A metadata result set (tables, columns, procedures...): the rows that match the request's patterns,
 * described by the given columns.
 */
public class GeneralDescriptionImpl extends ResultSetImpl
{
    public GeneralDescriptionImpl(List<FeedEntry> rows, ColumnDescriptor[] columns, DescriptionOptions options) throws SQLException {
        super(select(rows, options), Arrays.asList(columns));
    }

    /**
     * One row per value, the value in the first column.
     */
    public GeneralDescriptionImpl(String[] values, ColumnDescriptor[] columns, DescriptionOptions options) throws SQLException {
        this(toRows(values, columns), columns, options);
    }

    private static List<FeedEntry> select(List<FeedEntry> rows, DescriptionOptions options) throws SQLException {
        if (options == null) {
            return rows;
        }
        List<FeedEntry> selected = new ArrayList<FeedEntry>();
        try {
            for (FeedEntry row : rows) {
                if (options.matches(row)) {
                    selected.add(row);
                }
            }
        } catch (ServiceException ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
        return selected;
    }

    private static List<FeedEntry> toRows(String[] values, ColumnDescriptor[] columns) throws SQLException {
        List<FeedEntry> rows = new ArrayList<FeedEntry>();
        try {
            for (int i = 0; i < values.length; i++) {
                FeedEntry row = FeedUtil.createEmptyFeed();
                row.setValue(attributeOf(columns[0]), values[i]);
                rows.add(row);
            }
        } catch (ServiceException ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
        return rows;
    }
}
