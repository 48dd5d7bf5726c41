package AlriNor;

import java.sql.SQLException;
import java.util.List;

/**
 * The query a cached result set comes from: the table it reads, and that table's primary key columns.
 */
public abstract class ResultSetOwner
{
    private String tableName;
    private QueryEngine engine = new QueryEngine();

    public ResultSetOwner(String tableName, String queryText) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    // the engine that runs the query
    public QueryEngine getEngine() {
        return engine;
    }

    /**
     * The names of the primary key columns of a table, or null when they are not known.
     */
    public abstract List getPrimaryKeys(String table) throws SQLException;
}
