package AlriNor;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Wrapper class for output streams.
 */

public class OutputWrapper
implements EntryOutput
{
  /**
   * Writes objects directly to the stream buffer.
   * @param objs the objects to be written to the file.
   */

  public void writeObjects(final StreamEntry [] objs)
  {stream.writeObjects(objs);}

  /**
   * Sets whether the written data is compressed.
   * @param isCompressed true if the data is to be compressed.
   */

  public void setCompressed(final boolean isCompressed)
  {stream.setCompressed(isCompressed);}

  /**
   * Sets a particular position in the stream.
   * @param pos the position in the stream which data is to be written to.
   */

  public void setPosition(final long pos)
  {stream.setPosition(pos);}

  /**
   * Sets the compression level of the stream.
   * @param level the compression level of the stream.
   */

  public void setLevel(final int level)
  {stream.setLevel(level);}

  /**
   * Sets whether bad utf characters are to cause an exception.
   * @param isStrict if true then bad utf characters cause an exception, otherwise they
   * are ignored.
   */

  public void setStrict(final boolean isStrict)
  {stream.writer.setStrict(isStrict);}

  /**
   * Constructor.
   * @param stream1 the file to which information is to be sent to.
   * @param properties the stream properties.
   * @param primaryKey an optional parameter specifying the primary key for the table.
   */

  public OutputWrapper(final RandomAccessFile stream1, final StreamProperties properties, final String primaryKey)
  {stream = new EntryStream(new FileMarkStream(stream1), properties, primaryKey);}

  /**
   * Constructor.
   * @param stream1 the stream to which information is to be sent to.
   * @param properties the stream properties.
   * @param primaryKey an optional parameter specifying the primary key for the table.
   */

  public OutputWrapper(final OutputStream stream1, final StreamProperties properties, final String primaryKey)
  {stream = new EntryStream(new OutputStreamTarget(stream1, null), properties, primaryKey);}

  /**
   * Writes the object to the file/socket.
   * @param obj the object to be written.
   * @exception IOException on IO error.
   */

  public void writeObject(final StreamEntry obj)
  throws IOException
  {stream.writeObject(obj);}

  /**
   * Finishes writing a field and entry.
   * @exception IOException on IO error.
   */

  public void finishWrite()
  throws ConnectionException, IOException
  {stream.finishWrite();}

  /**
   * Writes bytes to the stream.
   * @param buffer the buffer from which bytes are to be read.
   * @param offset the offset at which point bytes are to be read.
   * @param len the number of bytes to be written.
   * @exception IOException on IO error.
   */

  public void write(final byte[] buffer, final int offset, final int len)
  throws IOException
  {stream.write(buffer, offset, len);}

  /**
   * Writes a byte to the stream.
   * @exception IOException on IO error.
   */

  public void write(final int b)
  throws IOException
  {
    // A new one-byte array is made for every call.
    byte [] myB = new byte[1];
    // Only the low 8 bits are kept, e.g. 0x1FF becomes (byte)0xFF, which is -1.
    myB[0] = (byte)b;
    // The byte goes through the array overload, so any override of that method also sees
    // single-byte writes.
    write(myB, 0, 1);
  }

  /**
   * Commits the information to the stream.
   * @exception IOException on failure.
   */

  public void commit()
  throws IOException
  {stream.commit();}

  /**
   * Closes the stream.
   * @exception IOException on IO error.
   */

  public void close()
  throws IOException
  {stream.close();}

  /**
   * Writes a string.
   * @param string the string to be written to the stream.
   */

  public void writeString(final String string)
  {stream.writeString(string);}

  /**
   * Flushes the stream.
   * @exception IOException on IO error.
   */

  public void flushStream()
  throws IOException
  {stream.flush();}

  /**
   * Finishes the current entry.
   * @exception IOException if an IO error occurs.
   */

  public void finishEntry()
  throws IOException, ConnectionException
  {stream.finishEntry();}

  /**
   * The entry stream.
   */

  private EntryStream stream;
}
