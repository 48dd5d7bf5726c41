package AlriNor;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the statements of a JDBC statement with its parameters, and keeps the last result.
 */
public class ResultCursor {
  public StatementExecutor executor;
  public ConnectionProperties connection;
  public ResultSetBase lastResult = new EmptyResultSet(-1);
  public int batchSize = 0;
  public int offset = 0;
  private List<Parameter> parameters = new ArrayList<Parameter>();
  private boolean select = false;

  public ResultCursor() {
  }

  public ResultCursor(ConnectionProperties connection) {
    this.connection = connection;
  }

  public List<Parameter> getParameters() {
    return parameters;
  }

  public void setParameters(List<Parameter> parameters) {
    this.parameters = parameters == null ? new ArrayList<Parameter>() : parameters;
  }

  public boolean isSelect() {
    return select;
  }

  public ResultSetBase execute(SqlStatement statement) throws Exception {
    select = statement.getSubSelect() != null;
    lastResult = executor.execute(statement, parameters);
    connection.setLastResult(lastResult);
    return lastResult;
  }
}
