/*
 * Keeps a circular byte window. Single bytes and back-reference copies are written at writePos,
 * fillFrom appends bytes from a ByteSource, and readTo drains held bytes. totalBytes counts the
 * bytes currently held.
 */
package AlriNor;

public class SlidingWindow2
{
  private int windowSize = 0;
  private int windowMask = 0;
  private byte[] buffer = null;
  private int totalBytes = 0;
  private int writePos = 0;

  public SlidingWindow2(int size)
  {
    windowSize = size; 
    // The mask wraps positions correctly only when size is a power of two; for example, 16 gives
    // 15.
    windowMask = windowSize - 1;
    buffer = new byte[windowSize];
  }
    
  public void writeByte(int value)
  {
    totalBytes++;    
    buffer[writePos++] = (byte)value;
    writePos &= windowMask;
  }
   
  private void copyLoop(int pos, int length, int distance)
  {
    for(int i=0; i<length; i++)
    {
      buffer[writePos++] = buffer[pos++];
      writePos &= windowMask;
      pos &= windowMask;
    }
  }

  public void copyMatch(int length, int distance)
  {
    totalBytes += length;

    // pos is distance bytes behind writePos, wrapped: writePos 2 and distance 5 in a 16-byte
    // window give 13.
    int pos = (writePos - distance) & windowMask;
    int maxLength = windowSize - length;

    // The fast path is taken only when neither the source nor the destination run can pass the
    // buffer end.
    if (pos <= maxLength && writePos < maxLength) 
    {
      // Overlapping runs are copied forward byte by byte so a copy repeats fresh output; distance
      // 1 and length 4 repeat the last byte four times.
      if (length <= distance)
      {
        System.arraycopy(buffer, pos, buffer, writePos, length);
        writePos += length;
        return;
      }  
      else for(int i=0; i<length; i++)
        buffer[writePos++] = buffer[pos + i];
    }  
    else 
      copyLoop(pos, length, distance);  
  }

  public int fillFrom(ByteSource source, int maxAvail) throws AsnException
  {
    // The read is capped by both the free space and the bytes the source has ready.
    if ((windowSize - totalBytes) < maxAvail)
      maxAvail = (windowSize - totalBytes);

    if (source.available() < maxAvail) 
      maxAvail = source.available();

    int count, remaining = windowSize - writePos;
    // A read that would pass the buffer end is done in two parts, and the second part is read only
    // if the first filled the tail.
    if (maxAvail > remaining)
    {
      count = source.read(buffer, writePos, remaining);
      if (count == remaining)
      {
        remaining = maxAvail - remaining;        
        count += source.read(buffer, 0, remaining);               
      }
    }
    else count = source.read(buffer, writePos, maxAvail);

    writePos = (writePos + count) & windowMask;
    totalBytes += count;
    return count;
  }

  public int getFreeSpace() { return windowSize - totalBytes; }
  public int getAvailable() { return totalBytes; }
  
  public int readTo(byte[] copyTo, int offset, int maxRead) throws AsnException
  {
    int start = writePos;
    if (maxRead > totalBytes)
    {
      maxRead = totalBytes;
    }  
    else           
       start = (writePos - totalBytes + maxRead) & windowMask;

    int copyCount = maxRead;
    maxRead -= start;
    if (maxRead > 0) 
    {
      System.arraycopy(buffer, windowSize - maxRead, copyTo, offset, maxRead);
      offset += maxRead;
      maxRead = start;
    }  
    
    System.arraycopy(buffer, start - maxRead, copyTo, offset, maxRead);
    totalBytes -= copyCount;
    if (totalBytes < 0) throw new AsnException(199, "window not filled");
    return copyCount;
  }
}
