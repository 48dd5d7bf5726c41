package cdata.jdbc4.gmail;

import AlriNor.ConnectionProperties;
import AlriNor.StatementOwner;

public class JDBC4GmailConnection extends StatementOwner
{
    public JDBC4GmailConnection(ConnectionProperties props) {
        super(props);
    }
}
