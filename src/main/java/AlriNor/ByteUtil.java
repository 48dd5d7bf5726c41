package AlriNor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.Vector;

/**
 * Static helpers for byte arrays and the text they hold (UTF-8 unless a charset is given).
 */
public class ByteUtil
{
  public static final byte[] EMPTY = new byte[0];

  private static final Charset UTF8 = Charset.forName("UTF-8");

  public static byte[] copy(byte[] data)
  {
    return data == null ? null : (byte[])data.clone();
  }

  /**
   * Copies length bytes starting at offset.
   */
  public static byte[] subarray(byte[] data, int offset, int length)
  {
    if (data == null)
    {
      return null;
    }
    byte[] result = new byte[length];
    System.arraycopy(data, offset, result, 0, length);
    return result;
  }

  public static byte[] subArray(byte[] data, int offset, int length)
  {
    return subarray(data, offset, length);
  }

  public static byte[] slice(byte[] data, int offset, int length)
  {
    return subarray(data, offset, length);
  }

  public static byte[] copyOf(byte[] data, int offset, int length)
  {
    return subarray(data, offset, length);
  }

  public static byte[] copyRange(byte[] data, int offset, int length)
  {
    return subarray(data, offset, length);
  }

  public static byte[] toByteArray(byte[] data)
  {
    return copy(data);
  }

  /**
   * Returns the data cut or padded with zeros to size bytes.
   */
  public static byte[] adjustLength(int size, byte[] data)
  {
    byte[] result = new byte[size];
    System.arraycopy(data, 0, result, 0, Math.min(size, data.length));
    return result;
  }

  public static boolean equalBytes(byte[] a, byte[] b)
  {
    return Arrays.equals(a, b);
  }

  public static boolean bytesEqual(byte[] a, byte[] b)
  {
    return Arrays.equals(a, b);
  }

  public static byte[] toBytes(String text)
  {
    return text.getBytes(UTF8);
  }

  public static byte[] convert(String text)
  {
    return toBytes(text);
  }

  public static byte[] getBytes(String text, String charsetName)
  {
    return text.getBytes(charset(charsetName));
  }

  /**
   * Big-endian bytes of the value.
   */
  public static byte[] toBytes(int value)
  {
    return toBytes((long)value, 4);
  }

  public static byte[] fromInt(int value)
  {
    return toBytes(value);
  }

  /**
   * The low size bytes of the value, big-endian.
   */
  public static byte[] toBytes(long value, int size)
  {
    byte[] result = new byte[size];
    for (int i = size - 1; i >= 0; i--)
    {
      result[i] = (byte)value;
      value >>>= 8;
    }
    return result;
  }

  public static String toText(byte[] data)
  {
    return new String(data, UTF8);
  }

  public static String toStr(byte[] data)
  {
    return toText(data);
  }

  public static String bytesToText(byte[] data)
  {
    return toText(data);
  }

  public static String bytesToString(byte[] data)
  {
    return toText(data);
  }

  public static String convert(byte[] data)
  {
    return toText(data);
  }

  public static String fromBytes(byte[] data)
  {
    return toText(data);
  }

  public static String bytesToString(byte[] data, int offset, int length)
  {
    return new String(data, offset, length, UTF8);
  }

  public static String decodeString(byte[] data, int offset, int length)
  {
    return bytesToString(data, offset, length);
  }

  public static String toDisplayString(byte[] data, int offset, int length)
  {
    return bytesToString(data, offset, length);
  }

  public static String decode(byte[] data, String charsetName)
  {
    return new String(data, charset(charsetName));
  }

  public static String decodeString(byte[] data, String charsetName)
  {
    return decode(data, charsetName);
  }

  public static String decode(byte[] data, int offset, int length, String charsetName)
  {
    return new String(data, offset, length, charset(charsetName));
  }

  public static byte[] decodeBase64(String text)
  {
    return Base64.getMimeDecoder().decode(text);
  }

  public static byte[] decodeBase64(byte[] data)
  {
    return Base64.getMimeDecoder().decode(data);
  }

  /**
   * PEM armour: the base64 of the data in lines of 64 between BEGIN and END lines with the label.
   */
  public static byte[] toPem(byte[] data, String label)
  {
    StringBuffer pem = new StringBuffer();
    pem.append("-----BEGIN ").append(label).append("-----\r\n");
    pem.append(Base64.getMimeEncoder(64, new byte[] {13, 10}).encodeToString(data));
    pem.append("\r\n-----END ").append(label).append("-----");
    return toBytes(pem.toString());
  }

  /**
   * Checks that the data is a DER encoded X.509 certificate.
   */
  public static void validate(byte[] encoded)
  {
    try
    {
      CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
    }
    catch (CertificateException ex)
    {
      throw new IllegalArgumentException("Invalid certificate encoding: " + ex.getMessage());
    }
  }

  public static boolean isEmpty(String text)
  {
    return text == null || text.length() == 0;
  }

  public static boolean equalsText(String a, String b)
  {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  public static boolean equalsIgnoreCase(String a, String b)
  {
    return equalsText(a, b);
  }

  public static boolean namesEqual(String a, String b)
  {
    return equalsText(a, b);
  }

  public static String substring(String text, int start, int end)
  {
    return text.substring(start, end);
  }

  public static int toInt(String text)
  {
    return Integer.parseInt(text.trim());
  }

  public static String[] split(String text, String separator)
  {
    return split(text, separator, false);
  }

  /**
   * Splits the text at each separator, trimming the parts if asked.
   */
  public static String[] split(String text, String separator, boolean trim)
  {
    Vector parts = new Vector();
    if (text != null && text.length() > 0)
    {
      int start = 0;
      int end;
      while ((end = text.indexOf(separator, start)) >= 0)
      {
        parts.addElement(text.substring(start, end));
        start = end + separator.length();
      }
      parts.addElement(text.substring(start));
    }
    String[] result = new String[parts.size()];
    for (int i = 0; i < result.length; i++)
    {
      result[i] = trim ? ((String)parts.elementAt(i)).trim() : (String)parts.elementAt(i);
    }
    return result;
  }

  public static String resolvePath(String path)
  {
    return new File(path).getAbsolutePath();
  }

  public static String uniqueId()
  {
    return UUID.randomUUID().toString().replace("-", "");
  }

  private static Charset charset(String charsetName)
  {
    return charsetName == null || charsetName.length() == 0 ? UTF8 : Charset.forName(charsetName);
  }
}
