package AlriNor;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a parsed statement on a connection. A temporary table (#name) lives in memory; any other table is
 * read and written through its script: a system table through SYS_NAME.RSD, a mailbox through SYS_DATA.RSD
 * with the input Table. SELECT, INSERT, UPDATE and DELETE run the script's GET, POST, MERGE and DELETE part;
 * EXEC and {CALL} run the procedure's script NAME.RSB. The equal comparisons of the WHERE clause and the
 * values written become the script's inputs; the other comparisons filter the rows on the table's columns.
 * The WHERE of a SELECT on a mailbox also becomes its IMAP SEARCH (GmailQueryBuilder, the input SearchCriteria),
 * and the comparisons the search made are not made again on the rows.
 */
public class StatementExecutor {
  private ConnectionProperties connection;
  private int mode = 0;
  private boolean searched = false;
  private static final GmailQueryBuilder queryBuilder = new GmailQueryBuilder();
  private static final String SEARCH_COLUMNS = ",flags,date,size,labels,attachments,hasattachments,threadid,msgid,bcc,cc,from,messagebody,subject,to,";

  public void setConnection(ConnectionProperties connection) {
    this.connection = connection;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public ResultSetBase execute(SqlStatement statement, List<Parameter> params) throws Exception {
    String verb = statement.verb;
    String table = statement.getTableName();
    if (table != null && table.startsWith("#")) {
      return connection.getTempTables().execute(statement, params);
    }
    if (verb.equals("EXEC")) {
      BaseStatement call = statement.getProcedureCall();
      return runProcedure(call.procedureName, call.parameters, params);
    }
    FeedEntry inputs = FeedUtil.createEmptyFeed();
    String method;
    if (verb.equals("SELECT")) {
      method = "GET";
    } else if (verb.equals("INSERT")) {
      method = "POST";
      addValues(inputs, statement.getInsertValues().values, params);
    } else if (verb.equals("UPDATE")) {
      method = "MERGE";
      addValues(inputs, statement.getUpdateStatement().values, params);
    } else if (verb.equals("DELETE")) {
      method = "DELETE";
    } else {
      throw new ServiceException("execute", "The statement " + verb + " is not supported on the table [" + table + "].");
    }
    addConditions(inputs, statement.getWhere(), params);
    searched = method.equals("GET") && !table.toLowerCase().startsWith("sys_") && inputs.getValue("SearchCriteria") == null
        && setValue(inputs, "SearchCriteria", queryBuilder.getTableValue("MailMessagesSearchCriteria", new QueryContext(statement, params)));
    List<FeedEntry> rows = connection.runTableScript(table, method, inputs);
    if (!method.equals("GET")) {
      connection.setInserted(table, rows);
      return GmailTypeFactory.createResultSet(rows.size());
    }
    List<FeedEntry> columns = connection.getColumns(table);
    List<FeedEntry> matching = new ArrayList<FeedEntry>();
    for (FeedEntry row : rows) {
      if (matches(row, statement.getWhere(), params, columns)) {
        matching.add(row);
      }
    }
    return GmailTypeFactory.createQueryResult(matching, columns, connection, statement.getSubSelect());
  }

  private ResultSetBase runProcedure(String name, List<StatementParameter> given, List<Parameter> params) throws Exception {
    String script = name.toUpperCase() + ".RSB";
    ScriptRunner runner = new ScriptRunner(script);
    List<FeedEntry> info = runner.getInfo();
    List<String> inputNames = new ArrayList<String>();
    for (FeedEntry in : info) {
      if ("input".equals(in.getValue("info:type"))) {
        inputNames.add(in.getValue("info:name"));
      }
    }
    FeedEntry inputs = FeedUtil.createEmptyFeed();
    for (int i = 0; i < given.size(); i++) {
      StatementParameter p = given.get(i);
      String inputName = p.name;
      if (inputName == null || inputName.matches("@?\\d+")) {
        if (i >= inputNames.size()) {
          throw new ServiceException("execute", "The procedure [" + name + "] takes " + inputNames.size() + " parameters.");
        }
        inputName = inputNames.get(i);
      }
      String value = valueOf(p.token, params);
      if (value != null) {
        inputs.setValue(inputName, value);
      }
    }
    List<FeedEntry> rows = runner.execute(null, inputs, connection.getScriptObjects());
    return GmailTypeFactory.createQueryResult(rows, ConnectionProperties.toColumnRows(runner.getColumns(), name), connection, null);
  }

  private void addValues(FeedEntry inputs, List<InsertValue> values, List<Parameter> params) throws Exception {
    for (InsertValue iv : values) {
      String value = valueOf(iv.value, params);
      if (value != null) {
        inputs.setValue(iv.column, value);
      }
    }
  }

  // the equal comparisons joined by AND become inputs
  private void addConditions(FeedEntry inputs, Condition where, List<Parameter> params) throws Exception {
    if (where instanceof LogicalExpression) {
      LogicalExpression logical = (LogicalExpression)where;
      if (logical.operator == TokenType.And) {
        addConditions(inputs, logical.left, params);
        addConditions(inputs, logical.right, params);
      }
    } else if (where instanceof Comparison) {
      Comparison c = (Comparison)where;
      if (c.column != null && c.operator.equals("=")) {
        String value = valueOf(c.value, params);
        if (value != null) {
          inputs.setValue(c.column.name, value);
        }
      }
    }
  }

  private boolean matches(FeedEntry row, Condition where, List<Parameter> params, List<FeedEntry> columns) throws Exception {
    if (where instanceof LogicalExpression) {
      LogicalExpression logical = (LogicalExpression)where;
      if (logical.operator == TokenType.And) {
        return matches(row, logical.left, params, columns) && matches(row, logical.right, params, columns);
      } else if (logical.operator == TokenType.Or) {
        return matches(row, logical.left, params, columns) || matches(row, logical.right, params, columns);
      }
      return skipped(logical.left, columns) || !matches(row, logical.left, params, columns);
    }
    if (skipped(where, columns)) {
      return true;
    }
    Comparison c = (Comparison)where;
    String actual = row.getValue(c.column.name);
    String value = valueOf(c.value, params);
    if (c.operator.startsWith("IS")) {
      return (actual == null || actual.length() == 0) == c.operator.equals("IS");
    }
    if (actual == null || value == null) {
      return false;
    }
    if (c.operator.equals("LIKE")) {
      return like(actual, value);
    }
    int order = compare(actual, value);
    if (c.operator.equals("=")) return order == 0;
    if (c.operator.equals("<>")) return order != 0;
    if (c.operator.equals("<")) return order < 0;
    if (c.operator.equals(">")) return order > 0;
    if (c.operator.equals("<=")) return order <= 0;
    return order >= 0;
  }

  // true when no part of the condition is compared on the rows
  private boolean skipped(Condition where, List<FeedEntry> columns) throws Exception {
    if (where instanceof LogicalExpression) {
      LogicalExpression logical = (LogicalExpression)where;
      return skipped(logical.left, columns) && skipped(logical.right, columns);
    }
    if (!(where instanceof Comparison) || ((Comparison)where).column == null) {
      return true;
    }
    Comparison c = (Comparison)where;
    return !isColumn(columns, c.column.name) || (searched && SEARCH_COLUMNS.indexOf("," + c.column.name.toLowerCase() + ",") >= 0);
  }

  private static boolean setValue(FeedEntry inputs, String name, String value) throws Exception {
    if (value == null || value.length() == 0) {
      return false;
    }
    inputs.setValue(name, value);
    return true;
  }

  private static boolean isColumn(List<FeedEntry> columns, String name) throws Exception {
    for (FeedEntry column : columns) {
      if (name.equalsIgnoreCase(column.getValue("ColumnName"))) {
        return true;
      }
    }
    return false;
  }

  private static int compare(String a, String b) {
    try {
      return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
    } catch (NumberFormatException ex) {
      return a.compareToIgnoreCase(b);
    }
  }

  // SQL LIKE: % any run, _ any one character, ignoring case
  private static boolean like(String text, String pattern) {
    StringBuffer regex = new StringBuffer();
    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);
      if (c == '%') {
        regex.append(".*");
      } else if (c == '_') {
        regex.append('.');
      } else {
        regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
      }
    }
    return java.util.regex.Pattern.compile(regex.toString(), java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL).matcher(text).matches();
  }

  // a value token's text, or the value of the parameter it names; null for NULL
  private static String valueOf(Token token, List<Parameter> params) throws Exception {
    if (token.isParameter()) {
      Parameter param = ParameterLookup.find(params, token.text);
      if (param == null) {
        throw new ServiceException("execute", "Parameter " + token.text + " was not found in the parameter collection.");
      }
      return param.value == null ? null : param.value.toString();
    }
    return token.valueType == TokenType2.Null ? null : token.text;
  }
}
