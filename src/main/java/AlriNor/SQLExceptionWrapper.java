package AlriNor;

import java.sql.SQLException;

/**
 * The SQLException the driver throws, carrying the message of the error it reports.
 */
public class SQLExceptionWrapper extends SQLException
{
    public SQLExceptionWrapper(String message) {
        super(message);
    }
}
