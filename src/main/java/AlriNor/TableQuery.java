package AlriNor;

import java.sql.SQLException;

/**
 * The statement of a server cursor: a SELECT, or the name of a table to read whole.
 */
class TableQuery {
    public SqlStatement statement;
    private SqlObjectName target = new SqlObjectName();

    static TableQuery parse(String text) throws SQLException {
        TableQuery query = new TableQuery();
        String sql = text.trim();
        if (!sql.regionMatches(true, 0, "SELECT", 0, 6)) {
            sql = "SELECT * FROM " + sql;
        }
        query.statement = SqlStatement.parse(sql);
        query.target.text = query.statement.getTableName();
        return query;
    }

    SqlObjectName getTarget() {
        return this.target;
    }

    static TableInfo parseObjectId(String objectId) throws DbException {
        return TableName.parse(objectId);
    }
}
