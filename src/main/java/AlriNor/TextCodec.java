package AlriNor;

import java.io.UnsupportedEncodingException;

/**
 * Text to bytes and back in the charset set (UTF-8 by default); the alternate charset reads bytes the charset
 * cannot.
 */
public class TextCodec
{
  private static String charset = "utf-8";
  private static String altCharset = "utf-8";

  public static void setCharset(String name)
  {
    charset = name;
  }

  public static void setAltCharset(String name)
  {
    altCharset = name;
  }

  public static byte[] encode(String text)
  {
    try {
      return text.getBytes(charset);
    }
    catch (UnsupportedEncodingException e) {
      throw new CryptoException2(640, "Unknown charset: " + charset);
    }
  }

  public static String decode(byte[] data)
  {
    return decodeRange(data, 0, data.length);
  }

  public static String decodeRange(byte[] data, int offset, int length)
  {
    try {
      return new String(data, offset, length, charset);
    }
    catch (UnsupportedEncodingException e) {
      try {
        return new String(data, offset, length, altCharset);
      }
      catch (UnsupportedEncodingException e2) {
        throw new CryptoException2(640, "Unknown charset: " + charset);
      }
    }
  }
}
