package AlriNor;

/** Work a TaskThread runs. */
public interface BackgroundTask
{
  public void execute() throws Exception;
}
