/*
 * Holds the user-facing error texts of a database protocol server, as public static String fields
 * for fixed messages and static methods that build messages around a given value. Callers read the
 * fields directly and call the methods to get a ready string; nothing here throws or logs. Many
 * builders replace a null argument with the empty string, while others concatenate it as is, in
 * which case Java prints the word null.
 */
package AlriNor;

class ErrorMessages3 {

  /**
   * Messages for unknown commands and for work attempted before a connection exists.
   */
  public static String unknownCommand = "Unknown command.";
  public static String connectionNotOpened = "The connection is not opened.";
  
  /**
   * Texts for arguments that were left empty or null when a connection, statement or call was set
   * up.
   */
  public static String databaseNameEmpty = "The database name cannot be empty.";
  public static String userNameEmpty = "The user name cannot be empty.";
  public static String passwordEmpty = "The password of user cannot be empty.";
  /**
   * Only a prefix: loginFailed appends the user name and the closing quote, so changing this field
   * changes that method's output too.
   */
  public static String loginFailedPrefix = "Login failed for user '";
  public static String connectionStringEmpty = "The connection string cannot be empty.";
  public static String providerPrefixEmpty = "The provider prefix cannot be empty.";
  public static String connectionNull = "The connection cannot be null.";
  public static String propertyBagNull = "The property bag cannot be null.";
  public static String sqlTextNull = "The SQL text cannot be null.";
  public static String procedureNameNull = "The procedure name cannot be null.";
  public static String functionNameNull = "The function name cannot be null.";
  public static String parametersNull = "The parameters cannot be null.";
  public static String schemaDatabaseNull = "The schema database cannot be null.";
  
  /**
   * Messages about session and statement state, such as no database chosen or no prepared
   * statement.
   */
  public static String noDatabaseSelected = "No database selected.";
  public static String databaseChanged = "Database Changed.";
  public static String noPreparedStatement = "No prepared SQL statement.";
  /**
   * Multi-line text joined with CRLF line breaks, including a short example of naming parameters
   * through variables.
   */
  public static String storedProcParametersNotNamed = "Parameters to a stored procedure must be explicitly named, please set the variables and pass the variable name as parameters to the stored procedure. \r\n"
      + "For example, \r\n"
      + "set @param1=123 \r\n"
      + "call myproc(@param1)"; 
  
  /**
   * paramCountInvalid and paramCountMismatch hold the same text, so a caller cannot tell them
   * apart by message.
   */
  public static String paramCountInvalid = "The number of parameters specified is not valid.";
  public static String paramCountMismatch = "The number of parameters specified is not valid.";
  public static String handshakeRequired = "Handshake is necessary for communication.";
  public static String columnIndexNotSupported = "The column index is not supported from non-query result.";
  public static String statementNotPrepared = "The statement is not prepared.";
  public static String noCurrentRow = "No current row.";
    
  /**
   * Texts for packets that fail to parse or whose protocol version is not accepted.
   */
  public static String invalidRowPacket = "Invalid row packet.";
  public static String invalidColumnCount = "Invalid column count.";
  public static String invalidDataResultType = "Invalid data result type.";
  public static String invalidPacketHeader = "Invalid packet header.";
  public static String invalidContinuousPacketHeader = "Invalid continuous packet header.";
  public static String invalidPacketSize = "Invalid packet size.";
  public static String invalidHandshakeData = "Invalid handshake application data.";
  public static String protocolVersionTooLow = "The protocol version must greater than 4.1.";
  public static String onlyProtocolVersion10 = "Support the protocol version 10 only.";
  
  /**
   * Texts for replies from the server that do not match what the protocol expects at that step.
   */
  public static String invalidAuthSwitchPacket = "Invalid authentication switch request packet";
  public static String expectEofPacket = "Expect an EOF packet.";
  public static String invalidServerResponse = "Invalid response packet from server.";
  public static String noExpectedResponse = "No expected response packet from server.";
    
  /**
   * Texts for failures while building outgoing packets.
   */
  public static String handshakeInitError = "Error creating handshake initialization packet.";
  public static String eofPacketError = "Error creating EOF packet.";
  public static String fieldPacketError = "Error creating field packet.";
  public static String dataPacketError = "Error creating data packet.";
  public static String resultSetHeaderError = "Error creating result set header packet.";
  
  /**
   * Texts for SQL parsing, stream I/O, unsupported types and settings, and transaction handling.
   */
  public static String cannotListFields = "Cannot list fields for table";
  public static String operationTimeout = "The operation is timeout.";
  public static String emptyStatement = "Empty statement.";
  public static String syntaxError = "Syntax error.";
  public static String primaryKeyCriteria = "The primary key must be the only criteria of SQL statement.";
  public static String likeOrWhereMissing = "LIKE or WHERE clause is missing.";
  public static String fromClauseMissing = "FROM clause is missing.";
  public static String inputParamCountMismatch = "The input parameters count are not matched.";
  public static String noProcedureOrFunction = "No 'PROCEDURE' or 'FUNCTION' defines.";
  public static String dataPacketNull = "The data packet cannot be null.";
  public static String cannotReadStream = "Cannot read bytes from the stream.";
  public static String cannotWriteStream = "Cannot write bytes to the stream.";
  public static String noParserOrStatement = "No parser or statement.";
  public static String typeNotSupported = "The type is not supported.";
  public static String settingNotFound = "The setting is not found or supported.";
  public static String transactionActionNotSupported = "The transaction action is not supported.";
  
  //format
  public static String unknownOptionToken(byte token){
    // The byte is printed as a signed decimal, so a token byte of 0xFF appears as -1.
    return "Unknown PL_OPTION_TOKEN '"+token+"'";
  }
  
  /**
   * The actual type is printed first and the expected one second, e.g. (4, 18) gives "Unexpected
   * TDS Packet Type '18'. It expects a '4' packet."
   */
  public static String unexpectedPacketType(short excepted, short actually){
    return "Unexpected TDS Packet Type '"+actually+
           "'. It expects a '"+excepted+"' packet.";
  }
  
  public static String featureNotInVersion(String feature, String version){
    return "The feature '"+feature+"' is not supported in version("+
       version+")";
  }
  
  /**
   * value must be non-null, because toString is called on it directly; type is concatenated as is.
   */
  public static String cannotConvertValue(Object value, String type){
    return "The Object '"+value.toString()+"' can't be converted to '"+type+"'.";
  }
  
  public static String invalidLength(int length, String type){
    return "The length '"+length+"' is invalid for type '"+type+"'.";
  }
  
  public static String unknownPacketType(short type){
    return "Unknown TDS Packet Type '"+type+"'";
  }
  
  public static String invalidPacket(String packetName){
    return "Invalid '"+packetName+"' packet.";
  }
  
  /**
   * A null name becomes empty, e.g. databaseExists(null) gives "The database '' already exists."
   */
  public static String databaseExists(String db){
    return "The database '"+(db==null?"":db)+"' already exists.";
  }
  
  /**
   * No null check here, so a null name prints as null inside the quotes.
   */
  public static String privilegeExists(String db){
    return "A privilege for the database '"+db+"' already exists.";
  }
  
  public static String unknownDatabase(String db){
    return "Unknown database '"+(db==null?"":db)+"'";
  }
  
  public static String unknownProcedure(String prod){
    return "Unknown store procedure '"+(prod==null?"":prod)+"'";
  }
  
  public static String packetNotSupported(String packetName){
    return "The packet '"+(packetName==null?"":packetName)+"' is not supported.";
  }
  
  /**
   * Prints the numeric command id; there is no lookup of a name for it.
   */
  public static String commandNotSupported(int commandId){
    return "The command '"+commandId+"' is not supported.";
  }
  
  public static String collationNotSupported(String collation){
    return "The collation '"+collation+"' is not supported.";
  }
  
  public static String functionNotSupported(String funcName){
    return "The function '"+(funcName==null?"":funcName)+"' is not supported.";
  }
  
  public static String sqlStatementNotSupported(String sql){
    return "The SQL statement '"+(sql==null?"":sql)+"' is not supported.";
  }
  
  public static String requestTypeNotSupported(int type){
    return "The Request Type '"+type+"' is not supported.";
  }
  
  /**
   * Two overloads produce the same sentence, one from a numeric type code and one from a type
   * name.
   */
  public static String dataTypeCodeNotSupported(int type){
    return "The data type '"+type+"' is not supported.";
  }
  
  public static String dataTypeNotSupported(String type){
    return "The data type '"+type+"' is not supported.";
  }
  
  public static String nullNotSupportedForType(String type){
    return "The null value is not supported for type '"+type+"'.";
  }
  
  public static String unrecognizedKeyword(String keyword){
    return "Unrecognized keyword: "+(keyword==null?"":keyword)+"'.";
  }
  
  public static String unrecognizedTypeName(String typeName){
    return "Unrecognized type name: "+(typeName==null?"":typeName)+"'.";
  }
  
  public static String variableNotFound(String name){
    return "The variable '"+(name==null?"":name)+"' cannot be found.";
  }
  
  public static String tableNotFound(String table){
    return "The table '"+(table==null?"":table)+"' cannot be found.";
  }
  
  public static String storedProcNotFound(String procName){
    return "The stored procedure '"+(procName==null?"":procName)+"' cannot be found.";
  }
  
  public static String variableAlreadyDeclared(String varName){
    return "The variable name '"+(varName==null?"":varName)+
            "' has already been declared. Variable names must be unique within a query batch or stored procedure.";
  }
  
  public static String functionNotFound(String funcName){
    return "The function '"+(funcName==null?"":funcName)+"' cannot be found.";
  }
  
  public static String tableInvalid(String table){
    return "The table '"+(table==null?"":table)+"' is invalid.";
  }
  
  public static String columnNotFoundInTable(String table, String column){
    // Column comes before table in the sentence even though table is the first parameter.
    return "The column ' "+(column==null?"":column)+
           "' cannot be found in table '"+(table==null?"":table)+"'.";
  }
  
  public static String parameterMissing(String param){
    return "The parameter '"+(param==null?"":param)+"' is missed.";
  }
  
  public static String columnNotFoundInResult(String column){
    return "The column ' "+(column==null?"":column)+
           "' cannot be found in result.";
  }
  
  public static String sqlSyntaxError(String sql){
    // Quotes the whole SQL text given, with null turned into an empty string.
    return "There is an error in the SQL syntax; check the manual that corresponds to your server for the right syntax for SQL '"+
     (sql==null?"":sql) +"'.";
  }
  
  public static String indexOutOfRange(int idx){
    return "The index '"+idx+"' is out of range.";
  }
  
  public static String operationDenied(String operation){
    return "The operation '"+(operation==null?"":operation)+"' is denied by server.";
  }
  
  public static String sqlExecutionFailure(String sql){
    return "Failure executing the SQL statement '"+(sql==null?"":sql)+"'.";
  }
  
  public static String procedureParameterMissing(String procName, String param){
    // Neither argument is guarded, so a null name or parameter prints as null.
    return "Procedure or function '" + procName + "' expects parameter '" + param + "', which was not supplied.";
  }
  
  public static String loginFailed(String userName){
    // loginFailed("sa") gives "Login failed for user 'sa'."
    return loginFailedPrefix+userName+"'.";
  }
  
  public static String invalidTransactionBegin(){
    return "Invalid transaction begin operation, there is a started transaction for current connection.";
  }
  
  /**
   * Takes a long so descriptors wider than an int print whole.
   */
  public static String invalidDescriptor(long descriptor){
    return "The descriptor '"+descriptor+"' is invalid.";
  }
  
  public static String routineNotSupported(String name){
    // Same sentence as functionNotSupported, but without the null check.
    return "The function '"+name+"' is not supported.";
  }
}
