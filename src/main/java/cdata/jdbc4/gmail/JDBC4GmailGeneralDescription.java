package cdata.jdbc4.gmail;

import java.sql.SQLException;
import java.util.List;

import AlriNor.ColumnDescriptor;
import AlriNor.DescriptionOptions;
import AlriNor.GeneralDescriptionImpl;

public class JDBC4GmailGeneralDescription extends GeneralDescriptionImpl
{
    public JDBC4GmailGeneralDescription(List rows, ColumnDescriptor[] columns, DescriptionOptions options) throws SQLException {
        super(rows, columns, options);
    }

    public JDBC4GmailGeneralDescription(String[] values, ColumnDescriptor[] columns, DescriptionOptions options) throws SQLException {
        super(values, columns, options);
    }
}
