/*
 * Maps database error codes to message text and builds plain Exception objects from them. Codes
 * are grouped by hundreds: general, connection, cursor, SQL and offline.
 */
package AlriNor;

class DbErrorCodes
{
	/**
	 * GENERAL_FAILURE has no case in getErrorMessage, so its text is empty.
	 */
	static final int GENERAL_FAILURE = 100;
	static final int COMMAND_TIMEOUT = 101;
	
	// CONNECTION AND STATE
	static final int CONNECTION_OPEN = 200;
	static final int CONNECTION_CLOSED = 201;
	static final int CONNECTION_FAILED = 202;
	static final int CONNECTION_LOST = 203;
	static final int CONNECTION_STATE = 210;
	static final int CONNECTION_BUSY = 220;
	static final int NO_CONNECTION = 240;
	
	// CURSOR
	static final int READER_CLOSED = 300;
	static final int NO_READ_CALLED = 301;
	static final int PAST_LAST_RECORD = 302;
	static final int RESERVED_311 = 311;
	static final int RESERVED_312 = 312;
	static final int RESERVED_313 = 313;
	static final int RESERVED_314 = 314;
	
	// SQL
	static final int RESERVED_400 = 400;
	static final int UNRESOLVED_FUNCTION = 401;
	static final int JOIN_UNSUPPORTED = 402;
	static final int ORDERBY_REQUIRED = 403;
	static final int RENAME_UNSUPPORTED = 404;
	static final int PRIMARY_KEY_REQUIRED = 405;
	static final int AUTOINCREMENT_NOT_PRIMARY = 406;
	static final int ONE_AUTOINCREMENT = 407;
	static final int AUTOINCREMENT_NOT_INTEGER = 408;
	static final int ONE_PRIMARY_WITH_AUTOINCREMENT = 409;
	
	// OFFLINE
	static final int OFFLINE_UNSUPPORTED = 450;

	static final int RESERVED_500 = 500;
	
	static Exception newException(int err)
	{
		return new Exception(getErrorMessage(err));
	}
	
	/**
	 * If the code has no text, the message is used alone; otherwise they are joined with a colon,
	 * so CONNECTION_OPEN with "x" gives "The connection is already open.:x".
	 */
	static Exception newExceptionWithMessage(int err, String message)
	{
		String error = getErrorMessage(err);
		return new Exception(error.equals("") ? message : error + ":" + message);
	}
	
	/**
	 * Returns an empty string for any code without a case. These include GENERAL_FAILURE,
	 * CONNECTION_FAILED, CONNECTION_LOST, CONNECTION_STATE, CONNECTION_BUSY and all RESERVED
	 * codes.
	 */
	static String getErrorMessage(int err)
	{
		switch(err)
		{
			case COMMAND_TIMEOUT:
				return "The command could not be executed within the specified timeout.";
			case CONNECTION_OPEN:
				return "The connection is already open.";
			case CONNECTION_CLOSED:
				return "Cannot execute a command on a closed connection.";
			case NO_CONNECTION:
				return "You must specify a connection object before executing the command.";
			case READER_CLOSED:
				return "Cannot read a closed data reader.";
			case NO_READ_CALLED:
				return "Cannot access values on result set without calling Read() at least once.";
			case PAST_LAST_RECORD:
				return "Cannot read past the last record in the result set.";
			case UNRESOLVED_FUNCTION:
				return "Unable to resolve the function name.";
			case JOIN_UNSUPPORTED:
				return "Cannot execute the command. SQL join is not supported.";
			case ORDERBY_REQUIRED:
				return "SQL Server requires OrderBy clause to be set when Limit is used.";
			case RENAME_UNSUPPORTED:
				return "The cache database selected does not support for renaming a table.";
			case PRIMARY_KEY_REQUIRED:
				return "The primary key must be specified to make changes.";
			case AUTOINCREMENT_NOT_PRIMARY:
				return "The auto-increment field must be a primary key.";
			case ONE_AUTOINCREMENT:
				return "The table can only have one auto-increment field.";
			case AUTOINCREMENT_NOT_INTEGER:
				return "The auto-increment field must be an integer.";
			case ONE_PRIMARY_WITH_AUTOINCREMENT:
				return "The table can only have one primary key when there is a auto-increment field.";
			case OFFLINE_UNSUPPORTED:
				return "The specified command cannot be executed when offline.";
		}
		return "";
	}
	
	/**
	 * Returns the same exception instance unchanged.
	 */
	static Exception passThrough(Exception e)
	{
		return e;
	}
}
