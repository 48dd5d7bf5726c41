package AlriNor;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Reads results in its format into the output of its context, and writes the context's output item in it.
 */
abstract class ResultWriter
{
  private ExecutionContext context;

  public void setContext(ExecutionContext context)
  {
    this.context = context;
  }

  public ExecutionContext getContext()
  {
    return context;
  }

  // a read or a write starts afresh, on a context
  protected void ensureReady() throws ServiceException
  {
    if (context == null) {
      throw new ServiceException("rsb:write", "The writer has no context.");
    }
    reset();
  }

  public void reset()
  {
  }

  public abstract void readFrom(InputStreamReader reader) throws ServiceException;

  public abstract void writeTo(OutputStreamWriter writer) throws ServiceException;
}
