/*
 * A ring buffer of bytes. Single bytes and back-reference matches are written at writePos,
 * fillFrom reads input straight in, and copyTo drains the oldest undrained bytes; filledCount
 * counts bytes written but not yet drained.
 */
package AlriNor;

// Sliding window buffer

public class SlidingWindow3
{
  private int size = 0;
  private int mask = 0;
  private byte[] buffer = null;

  private int filledCount = 0;

  private int writePos = 0;

  public SlidingWindow3(int size)
  {
    this.size = size;

    // Wrapping with & mask works only when size is a power of two: size 8 gives mask 7, and index
    // 8 becomes 0.
    mask = this.size - 1;

    buffer = new byte[this.size];
  }

  public void writeByte(int value)
  {
    filledCount++;

    buffer[writePos++] = (byte) value;

    writePos &= mask;
  }

  private void copyBytesWithin(int srcPos, int count, int distance)
  {
    for (int i = 0; i < count; i++)
      {
        buffer[writePos++] = buffer[srcPos++];

        writePos &= mask;

        srcPos &= mask;
      }
  }

  public void copyMatch(int match_length, int match_distance)
  {
    int n;

    filledCount += match_length;

    int match_pos = (writePos - match_distance) & mask;

    n = size - match_length;

    // fast path when neither source nor destination wraps around the buffer end
    if (match_pos <= n && writePos < n)
      {
        // When the source range ends before writePos they don't overlap and arraycopy is used;
        // otherwise bytes go one at a time, so distance 1 and length 4 repeat the last byte four
        // times.
        if (match_length <= match_distance)
          {
            System.arraycopy(buffer, match_pos, buffer, writePos, match_length);

            writePos += match_length;
          }
        else
          {
            for (int i = 0; i < match_length; i++)
							{ buffer[writePos++] = buffer[match_pos + i]; }
          }
      }
    else
      { copyBytesWithin(match_pos, match_length, match_distance); }
	}

  public int fillFrom(ByteSource in, int len)
    throws ClientException
  {
    if (size - filledCount < len)
      { len = size - filledCount; }

    if (in.available() < len)
      { len = in.available(); }

    // Example: size 8, writePos 6, len 4 gives space 2, so bytes go to 6 and 7, then 0 and 1, and
    // writePos becomes 2.
    int space = size - writePos;

    int n;
    if (len > space)
      {
        n = in.read(buffer, writePos, space);
        if (n == space)
          { n += in.read(buffer, 0, len - space); }
      }
    else
        {
            n = in.read(buffer, writePos, len);
        }

    writePos = (writePos + n) & mask;

    filledCount += n;

    return n;
  }

  public int getFreeSpace()
  { return size - filledCount; }

  public int getFilledCount()
  { return filledCount; }

  public int copyTo(byte[] buf, int off, int len)
    throws ClientException
  {
    int srcPos = writePos;

    if (len > filledCount)
      { len = filledCount; }
    else
      { srcPos = (writePos - filledCount + len) & mask; }

    int n = len;
    // A positive m means the range wraps: size 8, writePos 2, filledCount 5, len 5 copies
    // buffer[5..8) first, then buffer[0..2).
    int m = len - srcPos;

    if (m > 0) // copy tail
      {
        System.arraycopy(buffer, size - m, buf, off, m);
        off += m;
        len = srcPos;
      }

    System.arraycopy(buffer, srcPos - len, buf, off, len);

    filledCount -= n;
    if (filledCount < 0)
      { throw new ClientException(199, "window not filled"); }

    return n;
	}
}
