package AlriNor;

import java.nio.charset.Charset;

/**
 * A growable byte buffer that is also read and written as UTF-8 text; positions and lengths count bytes.
 */
public class TextBuffer
{
  private static final Charset UTF8 = Charset.forName("UTF-8");

  private byte[] buffer = new byte[64];
  private int length;
  private char highSurrogate;

  public int length()
  {
    return length;
  }

  public int size()
  {
    return length;
  }

  public void clear()
  {
    length = 0;
    highSurrogate = 0;
  }

  /**
   * The internal array; it may be longer than length().
   */
  public byte[] getBuffer()
  {
    return buffer;
  }

  public byte[] getData()
  {
    return getBytes();
  }

  public byte[] getBytes()
  {
    byte[] result = new byte[length];
    System.arraycopy(buffer, 0, result, 0, length);
    return result;
  }

  // a new buffer holding the same bytes
  public TextBuffer copy()
  {
    TextBuffer copy = new TextBuffer();
    copy.setBytes(getBytes());
    return copy;
  }

  public byte[] bytesFrom(int start)
  {
    byte[] result = new byte[length - start];
    System.arraycopy(buffer, start, result, 0, result.length);
    return result;
  }

  /**
   * The byte at the position, 0 to 255.
   */
  public int byteAt(int index)
  {
    return buffer[index] & 0xff;
  }

  public void setByteAt(int index, int value)
  {
    buffer[index] = (byte)value;
  }

  public void setAt(int index, int value)
  {
    setByteAt(index, value);
  }

  /**
   * True when the first count bytes here and in the data are the same.
   */
  public boolean equalsBytes(byte[] data, int count)
  {
    if (count > length || count > data.length)
    {
      return false;
    }
    for (int i = 0; i < count; i++)
    {
      if (buffer[i] != data[i])
      {
        return false;
      }
    }
    return true;
  }

  public boolean matches(byte[] data, int count)
  {
    return count == length && equalsBytes(data, count);
  }

  public char charAt(int index)
  {
    return (char)(buffer[index] & 0xff);
  }

  public void setBytes(byte[] data)
  {
    clear();
    append(data);
  }

  public void setBytes(byte[] data, int count)
  {
    clear();
    append(data, count);
  }

  public void assign(byte[] data, int count)
  {
    setBytes(data, count);
  }

  public void append(byte[] data)
  {
    append(data, data.length);
  }

  public void append(byte[] data, int count)
  {
    ensureCapacity(count);
    System.arraycopy(data, 0, buffer, length, count);
    length += count;
  }

  public void appendBytes(byte[] data, int count)
  {
    append(data, count);
  }

  public void appendAll(byte[] data)
  {
    append(data);
  }

  public void append(byte value)
  {
    ensureCapacity(1);
    buffer[length++] = value;
  }

  public void appendByte(byte value)
  {
    append(value);
  }

  public void append(TextBuffer other)
  {
    append(other.buffer, other.length);
  }

  public void appendBuffer(TextBuffer other)
  {
    append(other);
  }

  public void append(String text)
  {
    append(text.getBytes(UTF8));
  }

  /**
   * Appends the first count bytes of the text.
   */
  public void append(String text, int count)
  {
    append(text.getBytes(UTF8), count);
  }

  public void appendText(String text)
  {
    append(text);
  }

  public void appendValue(String text)
  {
    append(text);
  }

  public void append(char ch)
  {
    appendChar(ch);
  }

  /**
   * Characters up to 255 go in as one byte, so that charAt() and appendChar() copy text byte by byte.
   */
  public void appendChar(char ch)
  {
    if (ch <= 0xff)
    {
      append((byte)ch);
    }
    else if (Character.isHighSurrogate(ch))
    {
      highSurrogate = ch;
    }
    else if (Character.isLowSurrogate(ch) && highSurrogate != 0)
    {
      append(new String(new char[] {highSurrogate, ch}));
      highSurrogate = 0;
    }
    else
    {
      append(String.valueOf(ch));
    }
  }

  public void append(int value)
  {
    append(Integer.toString(value));
  }

  public void appendInt(int value)
  {
    append(Integer.toString(value));
  }

  public void append(long value)
  {
    append(Long.toString(value));
  }

  public void appendNumber(long value)
  {
    append(Long.toString(value));
  }

  /**
   * Appends the text percent-encoded as UTF-8, keeping only the unreserved characters.
   */
  public void appendEncoded(String text)
  {
    byte[] bytes = text.getBytes(UTF8);
    for (int i = 0; i < bytes.length; i++)
    {
      int b = bytes[i] & 0xff;
      if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
          || b == '-' || b == '_' || b == '.' || b == '~')
      {
        append((byte)b);
      }
      else
      {
        append((byte)'%');
        append((byte)Character.toUpperCase(Character.forDigit(b >> 4, 16)));
        append((byte)Character.toUpperCase(Character.forDigit(b & 15, 16)));
      }
    }
  }

  public void appendUrlEncoded(String text)
  {
    appendEncoded(text);
  }

  public String getText()
  {
    return decode(0, length);
  }

  public String get()
  {
    return getText();
  }

  public String getValue()
  {
    return getText();
  }

  public String getString()
  {
    return getText();
  }

  public String asString()
  {
    return getText();
  }

  public String toText()
  {
    return getText();
  }

  public String getOutput()
  {
    return getText();
  }

  @Override
  public String toString()
  {
    return getText();
  }

  /**
   * Replaces the content with the text and returns the new length.
   */
  public int setText(String text)
  {
    clear();
    append(text);
    return length;
  }

  public void set(String text)
  {
    setText(text);
  }

  public void setValue(String text)
  {
    setText(text);
  }

  public void setString(String text)
  {
    setText(text);
  }

  public void setInput(String text)
  {
    setText(text);
  }

  public void setNumber(long value)
  {
    setText(Long.toString(value));
  }

  /**
   * The number at the start of the text (after blanks), or 0.
   */
  public long toLong()
  {
    String text = getText().trim();
    int end = 0;
    if (end < text.length() && (text.charAt(end) == '-' || text.charAt(end) == '+'))
    {
      end++;
    }
    while (end < text.length() && Character.isDigit(text.charAt(end)))
    {
      end++;
    }
    try
    {
      return Long.parseLong(text.substring(0, end));
    }
    catch (NumberFormatException ex)
    {
      return 0;
    }
  }

  public int indexOf(String text)
  {
    byte[] target = text.getBytes(UTF8);
    for (int i = 0; i + target.length <= length; i++)
    {
      if (regionMatches(i, target))
      {
        return i;
      }
    }
    return -1;
  }

  public int indexOfChar(char ch)
  {
    return indexOf(String.valueOf(ch));
  }

  /**
   * The last position of the character, or -1.
   */
  public int searchChar(char ch)
  {
    byte[] target = String.valueOf(ch).getBytes(UTF8);
    for (int i = length - target.length; i >= 0; i--)
    {
      if (regionMatches(i, target))
      {
        return i;
      }
    }
    return -1;
  }

  public boolean contains(String text)
  {
    return indexOf(text) >= 0;
  }

  public boolean startsWith(String text)
  {
    byte[] target = text.getBytes(UTF8);
    return target.length <= length && regionMatches(0, target);
  }

  public boolean endsWith(String text)
  {
    byte[] target = text.getBytes(UTF8);
    return target.length <= length && regionMatches(length - target.length, target);
  }

  public boolean equals(String text)
  {
    return getText().equals(text);
  }

  public boolean equalsText(String text)
  {
    return getText().equalsIgnoreCase(text);
  }

  public boolean matchesUserId(String userId)
  {
    return equalsText(userId);
  }

  /**
   * True when the hex key id is the end of this hex fingerprint or key id (so short ids match too).
   */
  public boolean matchesKeyId(String keyId)
  {
    String id = plainHex(keyId);
    return id.length() > 0 && plainHex(getText()).endsWith(id);
  }

  public boolean sameFingerprint(String fingerprint)
  {
    return plainHex(getText()).equals(plainHex(fingerprint));
  }

  public String substring(int start)
  {
    return decode(start, length);
  }

  /**
   * Keeps the bytes from start up to end (the end of the text when end is past it or negative).
   */
  public void keepRange(int start, int end)
  {
    if (end < 0 || end > length)
    {
      end = length;
    }
    System.arraycopy(buffer, start, buffer, 0, end - start);
    length = end - start;
  }

  /**
   * Keeps the first count bytes.
   */
  public void truncate(int count)
  {
    length = count;
  }

  public void cutAt(int count)
  {
    truncate(count);
  }

  public void keepFrom(int start)
  {
    keepRange(start, length);
  }

  public void slice(int offset, int count)
  {
    keepRange(offset, offset + count);
  }

  public void removeFirst(int count)
  {
    keepRange(count, length);
  }

  public void removeLeading(int count)
  {
    removeFirst(count);
  }

  public void deleteLeading(int count)
  {
    removeFirst(count);
  }

  public void discardFirst(int count)
  {
    removeFirst(count);
  }

  public void trim()
  {
    int start = 0;
    int end = length;
    while (start < end && (buffer[start] & 0xff) <= ' ')
    {
      start++;
    }
    while (end > start && (buffer[end - 1] & 0xff) <= ' ')
    {
      end--;
    }
    keepRange(start, end);
  }

  public void trimChar(char ch)
  {
    String text = getText();
    int start = 0;
    int end = text.length();
    while (start < end && text.charAt(start) == ch)
    {
      start++;
    }
    while (end > start && text.charAt(end - 1) == ch)
    {
      end--;
    }
    setText(text.substring(start, end));
  }

  public void toUpperCase()
  {
    setText(getText().toUpperCase());
  }

  /**
   * Trims the text and puts it in lower case.
   */
  public void normalize()
  {
    setText(getText().trim().toLowerCase());
  }

  /**
   * Reads the bytes as UTF-8; a byte that starts no valid UTF-8 sequence is read as the character of that value.
   */
  private String decode(int start, int end)
  {
    StringBuffer text = new StringBuffer(end - start);
    int i = start;
    while (i < end)
    {
      int b = buffer[i] & 0xff;
      int count = b >= 0xc2 && b <= 0xdf ? 1 : b >= 0xe0 && b <= 0xef ? 2 : b >= 0xf0 && b <= 0xf4 ? 3 : 0;
      int code = count == 1 ? b & 0x1f : count == 2 ? b & 0x0f : b & 0x07;
      int j = 1;
      while (j <= count && i + j < end && (buffer[i + j] & 0xc0) == 0x80)
      {
        code = (code << 6) | (buffer[i + j] & 0x3f);
        j++;
      }
      if (count > 0 && j == count + 1 && code <= 0x10ffff)
      {
        text.appendCodePoint(code);
        i += j;
      }
      else
      {
        text.append((char)b);
        i++;
      }
    }
    return text.toString();
  }

  private boolean regionMatches(int offset, byte[] target)
  {
    for (int j = 0; j < target.length; j++)
    {
      if (buffer[offset + j] != target[j])
      {
        return false;
      }
    }
    return true;
  }

  private static String plainHex(String text)
  {
    StringBuffer hex = new StringBuffer();
    String value = text == null ? "" : text.trim();
    if (value.startsWith("0x") || value.startsWith("0X"))
    {
      value = value.substring(2);
    }
    for (int i = 0; i < value.length(); i++)
    {
      char ch = value.charAt(i);
      if (ch != ' ' && ch != ':')
      {
        hex.append(Character.toUpperCase(ch));
      }
    }
    return hex.toString();
  }

  private void ensureCapacity(int extra)
  {
    if (length + extra > buffer.length)
    {
      byte[] grown = new byte[Math.max(buffer.length * 2, length + extra)];
      System.arraycopy(buffer, 0, grown, 0, length);
      buffer = grown;
    }
  }
}
