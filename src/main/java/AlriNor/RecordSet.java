package AlriNor;

import java.sql.SQLException;

/**
 * A result set read row by row, as the TDS cursor reads it.
 */
public abstract class RecordSet extends ProviderResultSet
{
    public boolean moveNext() throws SQLException {
        return next();
    }
}
