package cdata.jdbc4.gmail;

import AlriNor.StatementImpl;
import AlriNor.StatementOwner;

public class JDBC4GmailStatement extends StatementImpl
{
    public JDBC4GmailStatement(StatementOwner owner) {
        super(owner);
    }
}
