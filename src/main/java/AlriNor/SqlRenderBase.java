package AlriNor;

import java.util.Vector;

/**
 * A SQL query a script session renders: its statement, the input the script sees as _input while it runs
 * (param:name gives the value of @name), and the rows collected from it.
 */
public abstract class SqlRenderBase implements RenderHandler
{
  protected SqlRenderStatement statement;
  protected FeedEntry input = FeedUtil.createEmptyFeed();
  protected Vector rows;

  public SqlRenderBase(String sql, String table) throws ServiceException
  {
    statement = new SqlRenderStatement(sql, table);
  }

  // the target is the table the query reads
  public SqlRenderBase(String sql) throws ServiceException
  {
    this(sql, null);
  }

  public abstract void execute(ContextSession session, boolean throwErrors) throws ServiceException;
}
