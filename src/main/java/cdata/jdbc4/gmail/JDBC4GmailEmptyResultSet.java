package cdata.jdbc4.gmail;

import AlriNor.EmptyResultSet;

public class JDBC4GmailEmptyResultSet extends EmptyResultSet
{
    public JDBC4GmailEmptyResultSet() {
        super();
    }

    public JDBC4GmailEmptyResultSet(int updateCount) {
        super(updateCount);
    }
}
