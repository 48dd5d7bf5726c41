package cdata.jdbc4.gmail;

import AlriNor.CallableStatementImpl;
import AlriNor.StatementOwner;

public class JDBC4GmailCallableStatement extends CallableStatementImpl
{
    public JDBC4GmailCallableStatement(String sql, StatementOwner owner) {
        super(sql, owner);
    }
}
