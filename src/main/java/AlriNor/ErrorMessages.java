/*
 * Supplies the English text for SQL, connection and wire-protocol errors: fixed strings in static
 * fields, plus static builders that splice a caller's value into a quoted template. Most builders
 * turn a null String argument into an empty string so the quotes stay balanced, and int arguments
 * print in decimal. Nothing here keeps state beyond the shared fields.
 */
package AlriNor;

/**
 * Defines the error messages.
 */
class ErrorMessages {
  /**
   * These fixed texts are read as they are. The fields are not final, so assigning one changes the
   * message seen by every later reader in the package.
   */
  static public String emptyVariableName     = "The variable name cannot be empty.";
  static public String unknownCommand        = "Unknown command.";
  static public String connectionNotOpen     = "The connection is not open.";
  static public String emptyDatabaseName     = "The database name cannot be empty.";
  static public String emptyConnectionString = "The connection string cannot be empty.";
  static public String emptyProviderPrefix   = "The provider prefix cannot be empty.";
  static public String nullConnection        = "The connection cannot be null.";
  static public String nullPropertyBag       = "The property bag cannot be null.";
  static public String nullSqlText           = "The SQL text cannot be null.";
  static public String nullProcedureName     = "The procedure name cannot be null.";
  static public String nullFunctionName      = "The function name cannot be null.";
  static public String nullParameters        = "The parameters cannot be null.";
  static public String nullSchemaDatabase    = "The schema database cannot be null.";
  static public String noDatabaseSelected    = "No database selected.";
  static public String databaseChanged       = "Database Changed.";
  static public String noPreparedStatement   = "No prepared SQL statement.";
  /**
   * The one multi-line text: CRLF pairs split it into a rule, a lead-in and a two-line sample that
   * sets a variable and passes it to the call.
   */
  static public String storedProcParamsNotNamed =
    "Parameters to a stored procedure must be explicitly named. Pass the variable name and value as a parameter to the stored procedure. \r\nFor example, \r\nset @param1=123 \r\ncall myproc(@param1)";
  static public String invalidParamType  = "The type of the parameters specified is not valid.";
  static public String invalidParamCount = "The number of parameters specified is not valid.";
  static public String INVALID_ARGUMENT  = "The argument specified is not valid.";
  static public String handshakeRequired = "Handshake is necessary for communication.";
  static public String nonqueryColumnIndex =
    "The column index is not supported from nonquery result.";
  static public String statementNotPrepared = "The statement is not prepared.";
  static public String noCurrentRow         = "No current row.";
  static public String invalidRowPacket     = "Invalid row packet.";
  static public String invalidColumnCount   = "Invalid column count.";
  static public String invalidPacketHeader  = "Invalid packet header.";
  static public String invalidPacketSize    = "Invalid packet size.";
  static public String invalidHandshakeAuthPacket = "Invalid handshake authentication packet.";
  static public String protocolVersionTooLow =
    "The protocol version must greater than 4.1.";
  static public String unsupportedProtocolVersion =
    "The driver supports only version 10 of the protocol.";
  static public String invalidAuthSwitchPacket = "Invalid authentication switch request packet";
  static public String expectedEofPacket       = "Expect an EOF packet.";
  static public String invalidServerResponse   = "Invalid response packet from server.";
  static public String noExpectedResponse      = "No expected response packet from server.";
  static public String handshakeInitError      = "Error creating handshake initialization packet.";
  static public String eofPacketError          = "Error creating EOF packet.";
  static public String fieldPacketError        = "Error creating field packet.";
  static public String dataPacketError         = "Error creating data packet.";
  static public String resultSetHeaderError    = "Error creating result set header packet.";
  static public String cannotListFields        = "Cannot list fields for table";
  static public String operationTimeout        = "The operation is timeout.";
  static public String emptyStatement          = "Empty statement.";
  static public String syntaxError             = "Syntax error.";
  static public String primaryKeyCriteria =
    "The primary key must be the only criteria of SQL statement.";
  static public String likeOrWhereMissing = "LIKE or WHERE clause is missing.";
  static public String fromClauseMissing  = "FROM clause is missing.";
  static public String inputParamCountMismatch =
    "The input parameters count are not matched.";
  static public String noProcedureOrFunction = "No 'PROCEDURE' or 'FUNCTION' defines.";
  static public String nullDataPacket       = "The data packet cannot be null.";
  static public String cannotReadStream     = "Cannot read bytes from the stream.";
  static public String cannotWriteStream    = "Cannot write bytes to the stream.";
  static public String noParserOrStatement  = "No parser or statement.";
  static public String streamModeExpected   = "The stream mode is expected.";

  /**
   * A null name gives The database '' already exists., keeping both quotes in place.
   */
  static public String databaseExistsMessage(final String databaseName) {
    return "The database '" + (databaseName == null ? "" : databaseName) + "' already exists.";
  }

  /**
   * The name is not null-checked here, and string concatenation renders null as the word null,
   * giving A privilege for the database 'null' already exists.
   */
  static public String privilegeExistsMessage(final String databaseName) {
    return ("A privilege for the database '" + databaseName + "' already exists.");
  }

  /**
   * Same null-to-empty rule. This text and the procedure text below end at the closing quote with
   * no period.
   */
  static public String unknownDatabaseMessage(final String databaseName) {
    return "Unknown database '" + (databaseName == null ? "" : databaseName) + "'";
  }

  static public String unknownProcedureMessage(final String procedureName) {
    return ("Unknown store procedure '" + (procedureName == null ? "" : procedureName) + "'");
  }

  static public String packetNotSupportedMessage(final String packetName) {
    return ("The packet '" + (packetName == null ? "" : packetName) + "' is not supported.");
  }

  /**
   * The code prints in decimal, so 22 gives The command '22' is not supported.
   */
  static public String commandNotSupportedMessage(final int commandCode) {
    return "The command '" + commandCode + "' is not supported.";
  }

  static public String functionNotSupportedMessage(final String funcName) {
    return ("The function '" + (funcName == null ? "" : funcName) + "' is not supported.");
  }

  static public String sqlNotSupportedMessage(final String sqlText) {
    return ("The SQL statement '" + (sqlText == null ? "" : sqlText) + "' is not supported.");
  }

  /**
   * Takes a numeric type code. The method below has the same wording for a type name.
   */
  static public String dataTypeNotSupportedMessage(final int oleDbType) {
    return "The data type '" + oleDbType + "' is not supported.";
  }

  /**
   * The name is not null-checked, so a null prints as 'null'.
   */
  static public String dataTypeNameNotSupportedMessage(final String typeName) {
    return "The data type '" + typeName + "' is not supported.";
  }

  /**
   * Keyword and type-name texts close with a period after the quote, and a null becomes empty, so
   * null gives Unrecognized keyword: ''.
   */
  static public String unknownKeywordMessage(final String keyword) {
    return "Unrecognized keyword: '" + (keyword == null ? "" : keyword) + "'.";
  }

  static public String unknownTypeNameMessage(final String typeName) {
    return "Unrecognized type name: '" + (typeName == null ? "" : typeName) + "'.";
  }

  /**
   * Variable and table lookups share one template, so a null variable name gives The variable ''
   * cannot be found.
   */
  static public String variableNotFoundMessage(final String variableName) {
    return ("The variable '" + (variableName == null ? "" : variableName)
            + "' cannot be found.");
  }

  static public String tableNotFoundMessage(final String tableName) {
    return "The table '" + (tableName == null ? "" : tableName) + "' cannot be found.";
  }

  /**
   * The parameters come table first but the text names the column first, with a space after the
   * opening quote: ("t", "c") gives The column ' c' cannot be found in table 't'.
   */
  static public String columnNotInTableMessage(final String tableName, final String columnName) {
    return "The column ' " + (columnName == null ? "" : columnName)
           + "' cannot be found in table '" + (tableName == null ? "" : tableName) + "'.";
  }

  static public String parameterMissingMessage(final String parameterName) {
    return ("The parameter '" + (parameterName == null ? "" : parameterName)
            + "' is missed.");
  }

  /**
   * Has the same leading space inside the quote, so "c" gives The column ' c' cannot be found in
   * result.
   */
  static public String columnNotInResultMessage(final String columnName) {
    return "The column ' " + (columnName == null ? "" : columnName)
           + "' cannot be found in result.";
  }

  /**
   * Reads ServerInfo.productName on each call, so the text follows that field's current value. A
   * null statement leaves empty quotes.
   */
  static public String sqlSyntaxErrorMessage(final String sqlStatement) {
    return "There is an error in the SQL syntax; check the manual that corresponds to your "
           + ServerInfo.productName + " for the right syntax for SQL '"
           + (sqlStatement == null ? "" : sqlStatement) + "'.";
  }

  /**
   * Prints the index as given, so a negative value such as -1 appears unchanged.
   */
  static public String indexOutOfRangeMessage(final int arrayIndex) {
    return "The index '" + arrayIndex + "' is out of range.";
  }

  /**
   * A null operation gives The operation '' is denied by server.
   */
  static public String operationDeniedMessage(final String operation) {
    return ("The operation '" + (operation == null ? "" : operation)
            + "' is denied by server.");
  }

  /**
   * A null user becomes empty and a null host becomes the wildcard %, so (null, "u", null) gives
   * Access denied for user 'u'@'%'. When extraInfo is present it follows the final period with no
   * space between.
   */
  static public String accessDeniedMessage(final String host, final String user,
      final String extraInfo) {
    StringBuilder message = new StringBuilder();
    message.append("Access denied for user '").append(user == null ? "" : user)
           .append("'@");
    message.append("'").append(host == null ? "%" : host).append("'.");
    if (extraInfo != null) {
      message.append(extraInfo);
    }

    return message.toString();
  }

  /**
   * A null statement gives Failure executing the SQL statement ''.
   */
  static public String sqlExecutionFailureMessage(final String sqlText) {
    return ("Failure executing the SQL statement '" + (sqlText == null ? "" : sqlText)
            + "'.");
  }
}
