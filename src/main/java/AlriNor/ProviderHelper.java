package AlriNor;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Helper methods for providers: connections, parameters, query execution and reading results.
 */
public class ProviderHelper { 

  public static final String EMPTY = "";

  public static final String CONNECTION_INPUT_DOC = 
    "<input name='connection' desc='The connection string to connect to the data source. This syntax of the connection string is same as the SQL syntax.' req='true' source='provider_conn'/>";

  public static final String PARAM_INPUT_DOC = 
    "<input name='param:*' desc='The parameters for the Query. It is not recommended to use this style of input for Java editions.'/> \r\n";

  public static final String PARAM_DETAIL_DOC = 
    "<input name='paramname#'  desc='The name of the parameter.'/> \r\n" +
    "<input name='paramvalue#' desc='The value of the parameter.'/> \r\n" +
    "<input name='paramtype#'  desc='The type of the parameter.'/>";

  /**
   * Copies the values of one FeedEntry into another, dropping the part of each name before the ':'.
   */
  static void copyValues (FeedEntry row_to_copy_from, FeedEntry row_to_copy_to) throws ServiceException {
    String[] names = row_to_copy_from.getNames();
    String name = "";
    int ix = -1;
    for (String key: names) {
      name = key;

      // drop the prefix before the ':'
      ix = key.indexOf(':');
      if (ix > 0) {
        name = key.substring(ix + 1);
      }

      // add as value
      row_to_copy_to.setValue(name, row_to_copy_from.getValue(key));
    }
  }

  /**
   * Gets the existing connection registered for the current language service.
   */
  static Table getLanguageConnection (ExecutionContext context) throws ServiceException {

    // get connection information from a connection by hashcode
    Object ls = context.getObject("language.service");
    // hashcode stays "" in the error message when no language service or no _connection variables
    // are found.
    Table conn = null;
    String hashcode = "";
    if ((ls != null) && (ls instanceof LanguageService)) {
      LanguageService js = (LanguageService) ls;
      FeedEntry vars = js.getVariables("_connection");
      if (vars != null) {
        hashcode = vars.getValue("_hashcode");
        // A null result here ends in the same error as a missing language service.
        conn = ConnectionManager.getInstance().getConnection(hashcode);
      }
    }

    if (conn == null)
      throw Messages.error("providercore", "Unable to open the connection [{0}].", new Object[]{hashcode});

    return conn;
  }

  /**
   * Takes a ConnectionString String and reads all the key-value pairs from the String, removing spaces from the keys.
   */
  static Table openConnection (String ConnectionString) throws ServiceException  {
    Table recSet = new Table();
    try {
      Hashtable connectionStrings = ConnectionStringParser.parse(ConnectionString);
      Enumeration connectionKeys = connectionStrings.keys();
      while (connectionKeys.hasMoreElements()) {
        String key = (String) connectionKeys.nextElement();
        String keyValue = (String) connectionStrings.get(key);
        // Spaces are removed from keys only, e.g. "Normalize Schema" becomes "NormalizeSchema";
        // values are stored as given.
        recSet.setProperty(key.replace(" ", ""), keyValue);

      }
      // Defaults are set after initialize, so initialize sees only the parsed keys.
      recSet.initialize();
      // set NormalizeSchema by default
      if (StringUtil.isNullOrEmpty(recSet.getProperty("Normalizeschema"))) {
        recSet.setProperty("NormalizeSchema", "true");
      }
      if (StringUtil.isNullOrEmpty(recSet.getProperty("NormalizeQuery"))) {
        //set this to true by default
        recSet.setProperty("NormalizeQuery", "true");
      }

    } catch (Exception e) {
      // Any failure, including a parse error, keeps only the cause's message.
      throw new ServiceException("getconnection", e.getMessage());
    }
    return recSet;
  }
  
  /**
   * Reads the parameters from the ExecutionContext and returns them in a List of Parameters<br/><br/>
   *
   * The parameters can be sent in with two different tags. Here is an example for a parameter with a name 'Key' and a value 'Value' 
   * param:Key=Value
   * paramname#=Key&paramvalue#=Value
   * 
   * @param context: The ExecutionContext
   * @return List of Parameter
   * @throws ServiceException
   */
  public static List<Parameter> getParameters(ExecutionContext context)
    throws ServiceException
  {
    List<Parameter> ps = new ArrayList <Parameter>();
    // The paramname count drives the loop. Each parameter is typed "string" unless its paramtype#
    // input is non-empty.
    int inputCount = context.getInputs().getCount("paramname");
    int typeCount = context.getInputs().getCount("paramtype");
    for (int i = 0; i < inputCount; i++) {
      String paramName = context.getIndexedInput("paramname", i);
      String paramValue = context.getIndexedInput("paramvalue", i);

      Parameter param = new Parameter(paramName, paramValue);
      param.dataType = "string";
      if (typeCount >= i && !StringUtil.isNullOrEmpty(context.getIndexedInput("paramtype", i)))
        param.dataType = context.getIndexedInput("paramtype", i);
      
      ps.add(param);
    }
    // Read the param inputs
    String[] paramInputs = context.getInputs().findNames("param:*");
    if (paramInputs != null && paramInputs.length > 0) {
      for (int i = 0; i < paramInputs.length; i++) {
        String paramName = paramInputs[i].substring("param:".length());
        String paramValue = context.getInput(paramInputs[i]);
        Parameter param = new Parameter(paramName, paramValue);
        param.dataType = "string";
        ps.add(param);
      }
    }

    return ps;
  }

  /**
   * Builds procedure parameters from the info rows of the table at odata:tablepath; returns an
   * empty list when that path is empty or null.
   */
  public static List<Parameter> getStoredProcParameters(ExecutionContext context)
    throws ServiceException
  {
    List<Parameter> dbps = new ArrayList <Parameter>();

    String tabl = context.getInfoEntry().getValue("odata:tablepath");
    if (!StringUtil.isNullOrEmpty(tabl)) {
      FeedEntry columnRow = context.createEntry();
      columnRow.setValue("@info", "");

      for (FeedEntry row: context.select(tabl, columnRow, (FeedEntry) null)) {
        String type = row.getValue("info:type");
        if (type != null) {

          if (type.equals("input")) {
            String name = row.getValue("info:name");
            String value = context.getInput("param:" + name);
            // Parameters count as required unless info:required says otherwise; a required one
            // with a null or empty value throws.
            Boolean isRequired = StringUtil.toBoolean(row.getValue("info:required"), true); 
            if(StringUtil.isNullOrEmpty(value) && isRequired)
              throw new ServiceException("GetStoredProcedureParameters", "The Parameter '"+name+"' is required");

            Parameter p = new Parameter(name, value);
            p.dataType = row.getValue("info:datatype");
            // Index 0 marks input and 1 output; outputs carry a null value. Rows of any other type
            // are skipped.
            p.index = 0; // input parameter

            dbps.add(p);
          } 

          else if (type.equals("output")) {
            String name = row.getValue("info:name");  
            Parameter p = new Parameter(name, null);
            p.dataType = row.getValue("info:datatype");
            p.index = 1; // output parameter

            dbps.add(p);
          }
        }
      }
    }
    return dbps;
  }

  /**
   * Reads the results from an executed ProviderResultSet into an ExecutionContext.
   * @param rs The ResultSet to be read.
   * @param context The ExecutionContext to store the values.
   */
  static void readResults(ResultSetBase rs, ExecutionContext context) throws ServiceException {
    readResultsWithHidden(rs, context, null);
  }

  /**
   * A version of the above readResults method that marks the columns named in hiddenCols as hidden.
   * @param hiddenCols A Vector that contains the names of the hidden Columns.
   */
  static void readResultsWithHidden(ResultSetBase rs, ExecutionContext context, Vector hiddenCols)  throws ServiceException{
    // For a non-ProviderResultSet the method returns without writing rows, column info or
    // prov:count.
    int results = 0;
    FeedEntry info = context.getInfoEntry();
    String colstr = "";
    if (rs instanceof ProviderResultSet) {
      try {
        ProviderResultSet rst = (ProviderResultSet) rs;
        ProviderResultSetMetaData metaData = (ProviderResultSetMetaData) rst.getMetaData();
        List <String> names = new ArrayList <String> ();

        for (int i = 1; i <= metaData.getColumnCount(); i++) {
          Hashtable schemaRow = metaData.getColumnSchema(i);
          String column = StringUtil.normalizeName(schemaRow.get("COLUMN_NAME").toString());
          Object datatype = schemaRow.get("TYPE_NAME");
          Object catalogname = schemaRow.get("TABLE_NAME");
          int ordinal = Integer.valueOf(schemaRow.get("ORDINAL_POSITION").toString());
          Object key = schemaRow.get("ISKEY");
          // The key flag is read as "ISKEY", then "IsKey"; if neither is present the column is not
          // a key.
          if (key == null)
            key = schemaRow.get("IsKey");
          boolean isKey = (key == null)? false : Boolean.valueOf(key.toString()).booleanValue();
          // Matched against the normalized column name, so hiddenCols must hold normalized names.
          boolean isHidden = (hiddenCols != null && hiddenCols.contains(column));
          names.add(column);
          if (colstr.length() > 0)
            colstr += ",";
          colstr += column;
          info.setValue("prov:"+column+"@type", ""+datatype);
          info.setValue("prov:"+column+"@iskey", ""+isKey);
          info.setValue("prov:"+column+"@hidden", ""+isHidden);
          info.setValue("prov:"+column+"@ordinal", ""+ordinal);
          info.setValue("prov:"+column+"@basetable", ""+catalogname);
        }
        // we store column names as a comma-separated list for quick access.
        info.setValue("prov:columnnames", colstr);
        while (rst.next()) {
          for (int i = 0; i < names.size(); i++) {
            Object value = rst.getObject(i+1);
            // A SQL NULL is output as null, not as empty text.
            context.setOutput(names.get(i), value == null? null : StringUtil.toText(value));
          }
          results++;
          context.writeRow();
        }
      }
      catch (Exception ex) {
        throw new ServiceException("provider", ex.getMessage());

      }
    }
    else {
      return;
    }
    // Written only after every row is read, e.g. three rows give "3".
    info.setValue("prov:count", results +"");
  }


  static void readJdbcResults(ResultSetBase rs, ExecutionContext context) throws ServiceException {
    // Reads only java.sql.ResultSet instances; other result sets are left unread. No column info
    // or count is written.
    if (rs instanceof ResultSet) {
      try {
        List <String> names = new ArrayList <String> ();
        ResultSet rst = (ResultSet) rs;
        ResultSetMetaData metaData = rst.getMetaData();
        for (int i = 1; i <= metaData.getColumnCount(); i++)
          names.add(metaData.getColumnName(i));
        while (rst.next()) {
          for (int i = 0; i < names.size(); i++) {
            Object value = rst.getObject(names.get(i));
            context.setOutput(names.get(i), value == null? null : value.toString());
          }
          context.writeRow();
        }
      } catch (Exception ex) {
        throw new ServiceException("provider", ex.getMessage());
      }
    }
  }

  static ResultSetBase executeQuery(Table conn, String query, List <Parameter> params, int batchSize) throws ServiceException {
    return executeQueryWithKeys(conn, query, params, batchSize, null);
  }

  static ResultSetBase executeQueryWithKeys(Table conn, String query, List <Parameter> params, int batchSize, Vector  hiddens) throws ServiceException {
    try {
      ResultCursor ret = new ResultCursor();
      ret.executor = new StatementExecutor();
      ret.connection = conn;
      ret.executor.setConnection(conn);
      ret.setParameters(params);
      ret.batchSize = batchSize;
      ret.offset = 0;
      Object result = null;


      // Only batch size 4 also switches the executor to mode 4; other sizes leave the mode
      // unchanged.
      if (batchSize == 4)
        ret.executor.setMode(4);

      SqlStatement select = SqlStatement.parse(query);

      // Primary key columns missing from the select list are added to it as hidden columns.
      if (hiddens != null && !SqlHelper.isNotEmpty(select.getGroupBy())) {

        for (FeedEntry row: conn.getColumns(select.selectClause.tableName)) {
          boolean isPrimary = ValueParser.isTrue(row.getValue("IsKey"));
          String name = row.getValue("ColumnName");
          if (isPrimary) {
            boolean fnd = false;
            for (ColumnExpression c: select.selectClause.columns) {
              if (c.name.equalsIgnoreCase(name)) {
                fnd = true;
                break;
              }
            }

            // if primary column not in select list, include it
            if (!fnd)
              hiddens.add(name);
          }
        }

        // Every entry is appended with name and alias equal, including any the caller added before
        // this call.
        for (int i = 0; i < hiddens.size(); i++) {
          String nm = (String) hiddens.get(i);
          select.selectClause.columns.add( new ColumnExpression(nm, nm) );
        }

      }



      return ret.execute(select);
    } catch (Exception ex) {
      throw new ServiceException("executequery", ex.getMessage());
    }
  }
}
