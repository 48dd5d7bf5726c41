package cdata.jdbc4.gmail;

import AlriNor.PreparedStatementImpl;
import AlriNor.StatementOwner;

public class JDBC4GmailPreparedStatement extends PreparedStatementImpl
{
    public JDBC4GmailPreparedStatement(String sql, StatementOwner owner) {
        super(sql, owner);
    }
}
