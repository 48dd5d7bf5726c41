package AlriNor;

/**
 * The progress of one direction of a transfer: the bytes announced (Content-Length) against those done.
 */
class TransferProgress
{
  private long total = -1;

  public void setTotal(long value)
  {
    total = value;
  }

  public int percentDone(long done)
  {
    if (total <= 0)
    {
      return done > 0 ? 100 : 0;
    }
    return (int)Math.min(100, done * 100 / total);
  }
}
