package AlriNor;

/**
 * A script being run: its path and its operation (its rsb:info).
 */
class ScriptNode
{
  private String path;
  private FeedInfo operation;

  public ScriptNode(String path, FeedInfo operation)
  {
    this.path = path;
    this.operation = operation;
  }

  public FeedInfo getOperation()
  {
    return operation;
  }

  public String getPath()
  {
    return path;
  }
}
