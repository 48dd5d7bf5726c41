package AlriNor;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a statement that returns no rows: no columns, and the count of rows the statement changed.
 */
public class EmptyResultSet extends ResultSetImpl
{
    public EmptyResultSet() {
        this(-1);
    }

    public EmptyResultSet(int updateCount) {
        super(new ArrayList<FeedEntry>(), new ArrayList<ColumnMetadata>());
        this.updateCount = updateCount;
    }
}
