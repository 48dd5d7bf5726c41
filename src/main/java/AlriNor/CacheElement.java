package AlriNor;

import java.util.Vector;

/**
 * The cached rows of a table, kept in memory (inMemory); complete once written.
 */
class CacheElement
{
  public boolean inMemory = true;
  private Vector rows = new Vector();
  private boolean complete = false;

  public boolean isComplete()
  {
    return complete;
  }

  // keeps the rows a session collected
  public void write(ContextSession session, Vector rows)
  {
    this.rows = rows;
    complete = true;
  }

  public Vector getRows()
  {
    return rows;
  }
}
