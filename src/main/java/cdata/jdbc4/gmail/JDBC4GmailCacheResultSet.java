package cdata.jdbc4.gmail;

import java.sql.ResultSet;
import java.sql.SQLException;

import AlriNor.CacheResultSetImpl;
import AlriNor.ResultSetOwner;

public class JDBC4GmailCacheResultSet extends CacheResultSetImpl
{
    public JDBC4GmailCacheResultSet(ResultSetOwner owner, ResultSet source) throws SQLException {
        super(owner, source);
    }
}
