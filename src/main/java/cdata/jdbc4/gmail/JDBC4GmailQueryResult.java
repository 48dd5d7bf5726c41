package cdata.jdbc4.gmail;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

import AlriNor.BaseStatement;
import AlriNor.ConnectionProperties;
import AlriNor.QueryResultImpl;
import AlriNor.SqlStatement;

public class JDBC4GmailQueryResult extends QueryResultImpl
{
    public JDBC4GmailQueryResult(List entries, Hashtable tables, SqlStatement statement, ConnectionProperties props, boolean useCaseInsensitiveNames) throws SQLException {
        super(entries, tables, statement, props, useCaseInsensitiveNames);
    }

    public JDBC4GmailQueryResult(List entries, Hashtable tables, SqlStatement statement, ConnectionProperties props) throws SQLException {
        super(entries, tables, statement, props);
    }

    public JDBC4GmailQueryResult(List entries, List columns, ConnectionProperties props, BaseStatement statement) throws SQLException {
        super(entries, columns, props, statement);
    }
}
