/*
 * Accumulates bytes in an array that grows on demand, where length counts the valid bytes and the
 * array may be longer. The append methods call ensureCapacity before copying, so callers never
 * size the array themselves. appendString, appendEncoded and the decode methods convert text with
 * the charset name set through setCharset. Static helpers search and compare plain byte arrays,
 * and the instance indexOf and lastIndexOf overloads run them over only the first size() bytes of
 * the buffer.
 */
package AlriNor;

/**
* A growable byte buffer.
*/
class ByteBuilder 
{
  private byte[] buffer = new byte[256];
  /**
   * Number of valid bytes; reads, searches and copies stop here rather than at buffer.length, so
   * bytes past it are leftovers.
   */
  private int length;
  private String charsetName;
  /**
   * -1 means no fixed size, so clear keeps whatever array has grown.
   */
  private int fixedSize = -1;
  
  ByteBuilder setCharset(String charsetName)
  {
    this.charsetName = charsetName;
    return this;
  }

  void clear() 
  {
    length = 0;
    
    // Release extra memory if this is a fixed the size builder.
    if (fixedSize != -1 && buffer.length != fixedSize) 
    {
      buffer = new byte[fixedSize];
    }
  }

  /**
   * Replaces the contents rather than adding to them. The array is reused only when it is strictly
   * longer than the new data; otherwise it becomes a copy of exactly length bytes, so the next
   * append grows it again.
   */
  ByteBuilder assign(byte[] data, int offset, int length) 
  {
    if (buffer.length > length) 
    {
      System.arraycopy(data, offset, buffer, 0, length);
    } 
    else 
    {
      buffer = ByteUtil2.copyOf(data, offset, length);
    }
    this.length = length;
    return this;
  }

  ByteBuilder assign(byte[] data, int length) 
  {
    return assign(data, 0, length);
  }

  ByteBuilder assign(byte[] data) 
  {
    return assign(data, data.length);
  }
  
  ByteBuilder appendString(String value){
    return append(ByteUtil2.getBytes(value, charsetName));
  }

  ByteBuilder append(byte[] data) 
  {
    // When empty, the data is assigned, which can reuse the array, instead of appended after zero
    // bytes; the contents end up the same.
    return length == 0 ? assign(data) : appendBytes(data);
  }

  ByteBuilder append(byte[] data, int offset, int length)
  {
    // appendBytes takes an end index, so the count becomes offset + length; e.g. offset 4 and
    // length 3 copy indices 4 to 6.
    return this.length == 0 ? assign(data, offset, length) :
        appendBytes(data, offset, offset + length);
  }

  ByteBuilder appendEncoded(String string) throws CryptoException2 
  {
    return appendBytes(ByteUtil2.getBytes(string, charsetName));
  }

  ByteBuilder appendBytes(byte[] data) 
  {
    return appendBytes(data, 0, data.length);
  }

  ByteBuilder appendBytes(byte[] data, int offset, int end) 
  {
    if (data != null) 
    {
      int appendSize = end - offset;
      ensureCapacity(appendSize);
      System.arraycopy(data, offset, buffer, length, appendSize);
      length += appendSize;
    }
    return this;
  }

  ByteBuilder appendInt(int data) 
  {
    return appendBytes(ByteUtil2.toBytes(data));
  }
  
  ByteBuilder appendLong(long data)
  {
    return appendBytes(ByteUtil2.toBytes(data, 8));
  }

  ByteBuilder appendByte(byte data)
  {
    ensureCapacity(1);
    buffer[length++] = data;
    return this;
  }

  /**
  * Removes range of bytes from the sequence.  If <code>startIndex</code>
  * is greater than <code>endIndex</code> then nothing is changed.
  * @param startIndex starting position, inclusive.
  * @param endIndex end position, exclusive.
  * @return this builder instance.
  */
  ByteBuilder removeRange(int startIndex, int endIndex) 
  {
    if (0 <= startIndex && startIndex < endIndex && endIndex <= length) 
    {
      // Shifts the tail left over the removed range; e.g. removeRange(2, 5) on 8 bytes moves
      // indices 5 to 7 down to 2 to 4 and leaves length 5.
      System.arraycopy(buffer, endIndex, buffer, startIndex,
          length - endIndex);
      length -= endIndex - startIndex;
    }
    return this;
  }

  ByteBuilder truncate(int length)
  {
    // Keeps the first length bytes; a length at or past size() gives an empty range, so nothing
    // changes.
    return removeRange(length, this.length);
  }
  
  private void ensureCapacity(int capacity)
  {
    int capacitySum = length + capacity;
    if (buffer.length < capacitySum) 
    {
      try 
      {
        // Grows to the needed size plus a quarter; e.g. 250 valid bytes plus 10 more need 260, so
        // the new array holds 325.
        int newCapacity = capacitySum + capacitySum / 4;
        byte[] newBuffer = new byte[newCapacity];
        System.arraycopy(buffer, 0, newBuffer, 0, length);
        this.buffer = newBuffer;
      } 
      catch (OutOfMemoryError err) 
      {
        throw new CryptoException2("Java heap space out of memory.");
      }
    }
  }

  static boolean startsWith(byte[] bytes, byte[] prefix)
  {
    if (bytes.length < prefix.length)
    {
      return false;
    }
    for (int i = 0; i < prefix.length; i++) 
    {
      if (bytes[i] != prefix[i]) 
      {
        return false;
      }
    }
    return true;
  }

  static boolean endsWith(byte[] bytes, byte[] suffix) 
  {
    if (bytes.length < suffix.length) 
    {
      return false;
    }

    for (int i = 1; i <= suffix.length; i++) 
    {
      if (bytes[bytes.length - i] != suffix[suffix.length - i]) 
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the first index at or after start where the whole pattern matches before end
   * (exclusive), or -1.
   */
  static int indexOf(byte[] bytes, byte[] pattern, int start, int end) 
  {
    // One past the last start at which the pattern still fits; e.g. end 10 and a 3-byte pattern
    // try starts up to 7. An empty or too-long pattern returns -1.
    int patternEnd = end - pattern.length + 1;
    if (pattern.length == 0 || patternEnd < 0) 
    {
      return -1;
    }
    byte firstPatternByte = pattern[0];
    for (int i = start; i < patternEnd; i++) 
    {
      if (bytes[i] == firstPatternByte) 
      {
        int j = 1;
        while (j < pattern.length) 
        {
          if (bytes[i + j] != pattern[j]) 
          {
            break;
          }
          j++;
        }
        if (j == pattern.length)
        {
          return i;
        }
      }
    }
    return -1;
  }

  static int indexOf(byte[] bytes, byte[] pattern) 
  {
    return indexOf(bytes, pattern, 0, bytes.length);
  }

  int indexOf(byte[] subBytes, int fromIndex) 
  {
    return indexOf(buffer, subBytes, fromIndex, this.length);
  }

  int indexOf(byte[] subBytes) 
  {
    return indexOf(buffer, subBytes, 0, this.length);
  }

  /**
   * Scans backwards: start is the highest index the match may touch, and end is an exclusive lower
   * bound for the match start, so -1 lets index 0 match.
   */
  static int lastIndexOf(byte[] bytes, byte[] pattern, int start, int end) 
  {
    // Highest start that still fits the pattern; e.g. start 9 and a 3-byte pattern begin at 7.
    int patternStart = start - (pattern.length - 1);
    if (patternStart < 0) 
    {
      return -1;
    }
    byte firstPatternByte = pattern[0];
    for (int i = patternStart; i > end; i--) 
    {
      if (bytes[i] == firstPatternByte) 
      {
        int j = 1;
        while (j < pattern.length)
        {
          if (bytes[i + j] != pattern[j])
          {
            break;
          }
          j++;
        }
        if (j == pattern.length) 
        {
          return i;
        }
      }
    }
    return -1;
  }

  static int lastIndexOf(byte[] bytes, byte[] pattern)
  {
    return lastIndexOf(bytes, pattern, bytes.length - 1, -1);
  }

  int lastIndexOf(byte[] subBytes)
  {
    return lastIndexOf(buffer, subBytes, this.length - 1, -1);
  }

  byte byteAt(int index)
  {
    return buffer[index];
  }

  byte[] toArray() 
  {
    byte[] bytes = new byte[length];
    System.arraycopy(buffer, 0, bytes, 0, length);
    return bytes;
  }

  byte[] copyRange(int start, int end)
  {
    byte[] bytes = new byte[end - start];
    System.arraycopy(buffer, start, bytes, 0, end - start);
    return bytes;
  }
  
  byte[] copyFrom(int start)
  {
    return copyRange(start, this.length);
  }
  
  int size()
  {
    return length;
  }

  /**
   * Returns the internal array itself, which may be longer than size() and is replaced whenever
   * the builder grows.
   */
  byte[] rawBuffer()
  {
    return buffer;
  }

  static boolean contentEquals(byte[] bytes1, byte[] bytes2)
  {
    if(bytes1 == null || bytes2 == null || bytes1.length != bytes2.length) return false;
    for(int i=0; i<bytes1.length; i++)
    {
      if(bytes1[i] != bytes2[i]) return false;
    }
    return true;
  }
  
  /**
   * A null array gives false and a negative start counts as 0; a region running past either array
   * also gives false.
   */
  static boolean regionMatches(byte[] byteData1, int startPos1, byte[] byteData2, int startPos2, int charCount)
  {
    // Parameter check
    if(byteData1 == null || byteData2 == null)
        return false;
      
    // Check the starting positions
    if(startPos1 < 0)
        startPos1 = 0;
    if(startPos2 < 0)
        startPos2 = 0;
        
    // Check bounds
    if((byteData1.length - startPos1) < charCount || (byteData2.length - startPos2) < charCount)
        return false;
        
    // Do it
    for(int i=0; i<charCount; i++)
    {
        if(byteData1[startPos1+i] != byteData2[startPos2+i])
            return false;
    }
    return true;

  }
  
  @Override
  public String toString() 
  {
    return ByteUtil2.toDisplayString(buffer, 0, length);
  }
  
  public String decodeRange(int start, int end)
  {
    return ByteUtil2.decode(buffer, start, end - start, charsetName);
  }
  
  public String decode() throws CryptoException2
  {
    return ByteUtil2.decode(buffer, 0, length, charsetName);
  }
  
}
