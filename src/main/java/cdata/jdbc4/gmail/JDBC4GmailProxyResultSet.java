package cdata.jdbc4.gmail;

import AlriNor.ColumnMeta;
import AlriNor.ConnectionProperties;
import AlriNor.ProxyResultSetImpl;
import AlriNor.ResultSetBase;

public class JDBC4GmailProxyResultSet extends ProxyResultSetImpl
{
    public JDBC4GmailProxyResultSet(ResultSetBase owner, ColumnMeta from, ColumnMeta to, ConnectionProperties props) {
        super(owner, from, to, props);
    }
}
