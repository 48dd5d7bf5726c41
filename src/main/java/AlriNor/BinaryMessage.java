package AlriNor;

/**
 * An SSH message: its type byte and the body its subclass writes and reads.
 */
abstract class BinaryMessage
{
  protected int messageType;

  public abstract void writeTo(ByteBuffer2 writer) throws ConnectionException;

  public abstract void readFrom(ByteBuffer2 reader) throws ConnectionException;

  // a message read in full leaves nothing behind
  protected void finishRead(ByteBuffer2 reader) throws ConnectionException
  {
    if (reader.remaining() > 0)
    {
      throw new ConnectionException(2, "Invalid SSH message " + messageType + ": " + reader.remaining() + " bytes left over.");
    }
  }
}
