package AlriNor;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * A SQL query rendered in a script session: run gives each row, as a node, to the session's render handler.
 * The query runs on the session's connection with the parameters of its input (param:name for @name).
 * target is the table the rows are of, with their cache.
 */
class SqlRenderStatement
{
  public CacheTarget target;
  private String sql;

  public SqlRenderStatement(String sql, String table) throws ServiceException
  {
    this.sql = sql;
    try {
      target = new CacheTarget(table != null ? table : SqlStatement.parse(sql).getTableName());
    }
    catch (SQLException e) {
      throw new ServiceException("sql", e.getMessage());
    }
  }

  public void run(ContextSession session) throws ServiceException
  {
    ResultSetBase rs = ProviderHelper.executeQuery(ProviderHelper.getLanguageConnection(session.context), sql, ProviderHelper.getParameters(session.context), 0);
    try {
      ResultSetMetaData meta = rs.getMetaData();
      while (rs.next()) {
        FeedBuilder node = new FeedBuilder();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
          node.set(meta.getColumnName(i), rs.getString(i));
        }
        if (session.getRenderHandler() != null) {
          session.getRenderHandler().visitNode(session, node);
        }
      }
    }
    catch (SQLException e) {
      throw new ServiceException("sql", e.getMessage());
    }
  }
}
