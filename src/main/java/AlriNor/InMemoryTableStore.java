/*
 * Runs a small set of SQL statements against tables held in memory, keyed by lower-cased table
 * name. A statement with a sub-select is treated as a query: the stored rows are filtered, the
 * rows for each table read are collected, and GmailTypeFactory builds the result. Any other
 * statement is handled as an insert, create table or drop table, and the result carries an update
 * count. Writes to the table map take a static lock, while the map itself belongs to each
 * instance. WHERE clauses support AND and OR over comparisons of a column with a literal or
 * parameter, matched ignoring case.
 */
package AlriNor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class InMemoryTableStore {
  /**
   * The lock is static, so table changes in every store instance wait on one monitor.
   */
  private static Object lock = new Object();
  private Hashtable<String, TableData> tables = new Hashtable<String, TableData>();
  private Table connection;

  public InMemoryTableStore(Table connection) {
    this.connection = connection;
  }

  public ResultSetBase execute(SqlStatement statement,
                               List<Parameter> params) throws
      Exception {
    int updateCount = 0;
    List<FeedEntry> result;
    // The sub-select is checked first, so a statement that has one is always run as a query.
    if (statement.getSubSelect() != null) {
      Hashtable<String, List<FeedEntry>> nonLockingReadData = new Hashtable<String, List<FeedEntry>> ();
      result = selectRows(statement.getSubSelect(), params, nonLockingReadData);

      return this.runSelect(statement, nonLockingReadData, result);

    }
    if (statement.getInsertValues() != null) {
      updateCount = insertValues(statement.getInsertValues(), params);
    }
    else if (statement.getCreateTable() != null) {
      this.createTable(statement.getCreateTable());
    }
    else if (statement.getDropTable() != null) {
      this.dropTable(statement.getDropTable());
    }

    // Create and drop return a count of 0 and insert returns 1. A statement of none of these kinds
    // also returns 0.
    return resultOf(updateCount);
  }

  public void clear() {
    // Replacing the map does not touch TableData objects already handed out.
    tables = new Hashtable<String, TableData>();
  }

  private void createTable(CreateTableStatement statement) throws Exception {
    String name = statement.tableName.toLowerCase();
    // Names are compared lower-cased, so "Users" and "users" are the same table. With IF NOT
    // EXISTS an existing table is left alone; without it an ExecuteException is thrown.
    if (tables.containsKey(name) && statement.ifNotExists == true) {
      return;
    }
    if ( (!tables.containsKey(name))) {
      List<ColumnMetadata> columns = new ArrayList<ColumnMetadata>();
      int index = 0;
      // Column positions start at 0, and nullability is passed as the string "true" or "false".
      for (ColumnDef cd : statement.columns) {
        columns.add(ColumnMetadata.create(null, null, statement.tableName, cd.name,
            cd.type, index++, cd.getDefaultValue(), cd.length,
            false, cd.nullable ? "true" : "false", "", "", null, false, "false", false));
      }
      synchronized (lock) {
        tables.put(name,
                   new TableData(columns, new ArrayList<FeedEntry>()));
      }
    }
    else {
      throw Messages.error("ExecuteException",
                                   "The table [{0}] already exists.",
                                   new Object[] {statement.tableName});
    }
  }

  private void dropTable(DropTableStatement statement) throws Exception {
    String name = statement.tableName.toLowerCase();
    if (tables.containsKey(name)) {
      synchronized (lock) {
        tables.remove(name);
      }
    }
  }

  private List<FeedEntry> selectRows(SubSelect select,
                                     List<Parameter> params,
                                     Hashtable<String,
                                     List<FeedEntry>>
                                     nonLockingReadData) throws Exception {
    String name = select.tableName;
    List<FeedEntry> rows = new ArrayList<FeedEntry>();
    List<FeedEntry> streamingRows = null;
    synchronized (lock) {
      // An unknown table is not created here: td is null, rows stay empty, and the query returns
      // no rows.
      TableData td = getOrCreateTable(name, false);
      if (td != null) {
        rows = td.getRows();
        streamingRows = td.getCache();
      }
    }

    // Filtering runs outside the lock, on the list obtained from TableData.
    rows = filterRows(rows, select.where, params);

    // A table's cache is used when it has one. Otherwise the rows are loaded from the connection,
    // including for unknown tables.
    if (streamingRows == null) {
      streamingRows = fetchRows(name);
    }

    synchronized (lock) {
      nonLockingReadData.put(name.toLowerCase(), streamingRows);
    }
    return rows;
  }

  private int insertValues(InsertValues statement, List<Parameter> params) throws
      Exception {
    // Builds one row per statement. A value that is null, or the string "NULL" in any case, is
    // skipped, so its column stays unset. For example, values ('a', null, 'null') set only the
    // first column.
    String name = statement.tableName;
    FeedEntry fe = FeedUtil.createEmptyFeed();
    for (InsertValue iv : statement.values) {
      String value;
      if (iv.value.isParameter()) {
        Parameter param = (params == null) ? null :
            ParameterLookup.find(params,
                                 iv.value.text);
        // This also fails when no parameter list was given at all.
        if (param == null) {
          throw Messages.error(
              "",
              "Parameter {0} was not found in the parameter collection.",
              new Object[] {iv.value.text});
        }
        value = (param.value == null) ? null : param.value.toString();
      }
      else {
        value = (iv.value.valueType == TokenType2.Null) ? (String)null :
            iv.value.text;
      }

      if (value != null) {
        if (value instanceof String &&
            value.toUpperCase().equals("NULL")) {
          continue;
        }

        fe.setValue(GdataUtils.normalizeName(iv.column, true),
                    value);
      }
    }
    synchronized (lock) {
      // Inserting into an unknown table creates it, with null column metadata.
      getOrCreateTable(name, true).addRow(fe);
    }
    return 1;
  }

  /**
   * Both callers run this inside the lock, so the check and the put happen as one step.
   */
  private TableData getOrCreateTable(String name, boolean create) throws Exception {
    TableData container = null;
    name = name.toLowerCase();
    if (tables.containsKey(name)) {
      container = tables.get(name);
    }
    else if (create) {
      container = new TableData(null, new ArrayList<FeedEntry>());
      tables.put(name, container);
    }
    return container;
  }

  private List<FeedEntry> fetchRows(String name) throws Exception {
    return connection.loadRows(name, 0);
  }

  private ResultSetBase runSelect(SqlStatement statement,
                                  Hashtable<String,
                                  List<FeedEntry>>
                                  nonLockingReadData,
                                  List<FeedEntry>
                                  rows) throws Exception {
    return GmailTypeFactory.createQueryResult(rows, nonLockingReadData, statement, connection);
  }

  private ResultSetBase resultOf(int updateCount) throws
      Exception {
    return GmailTypeFactory.createResultSet(updateCount);
  }

  /**
   * Matching rows keep their original order.
   */
  private List<FeedEntry> filterRows(List<FeedEntry> rows,
                                     Condition expression,
                                     List<Parameter> params) throws ServiceException {
    List<FeedEntry> result = new ArrayList<FeedEntry>();
    for (FeedEntry fe : rows) {
      if (matchesCriteria(fe, expression, params)) {
        result.add(fe);
      }
    }
    return result;
  }

  /**
   * A null expression, meaning no WHERE clause, or a logical operator other than And or Or,
   * matches every row. And and Or short-circuit like Java's && and ||.
   */
  private boolean matchesCriteria(FeedEntry fe,
                                  Condition expression,
                                  List<Parameter> params) throws ServiceException {
    if (expression instanceof LogicalExpression) {
      if ( ( (
          LogicalExpression)expression).operator ==
          TokenType.And) {
        return matchesCriteria(fe, ( (LogicalExpression)expression).left, params) &&
            matchesCriteria(fe, ( (LogicalExpression)expression).right, params);
      }
      else if ( ( (LogicalExpression)expression).operator ==
                TokenType.Or) {
        return matchesCriteria(fe,
                               ( (LogicalExpression)expression).left,
                               params) ||
            matchesCriteria(fe,
                            ( (LogicalExpression)expression).right,
                            params);
      }
    }
    else if (expression instanceof ComparisonExpression) {
      // Only simple column-to-value comparisons are accepted; a comparison with nested left or
      // right sides is rejected.
      if ( ( (ComparisonExpression)expression).left != null ||
          ( (ComparisonExpression)expression).right != null) {
        throw Messages.error("",
                               "This query expression is not supported.",
                               new Object[] {});
      }
      String value;
      ComparisonExpression expr = ( (ComparisonExpression)expression);
      if (expr.value.isParameter()) {
        Parameter param = (params == null) ? null :
            ParameterLookup.find(params, expr.value.text);
        if (param == null) {
          throw Messages.error(
              "",
              "Parameter {0} was not found in the parameter collection.",
              new Object[] {expr.value.text});
        }
        value = (param.value == null) ? (String)null :
            param.value.toString();
      }
      else {
        value = expr.value.text;
      }

      String fieldName = GdataUtils.normalizeName(expr.column.name,
                                                  true);
      String feedValue = null;
      // A missing field, or a read failure, leaves feedValue null.
      try {
        feedValue = fe.getValue(fieldName);
      }
      catch (FeedException2 ex) {
      }
      // A null value matches only rows where the field is missing. Otherwise "abc" matches "ABC".
      if (value == null) {
        return feedValue == null;
      }
      return value.equalsIgnoreCase(feedValue);

    }
    return true;
  }

}
