package AlriNor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The byte helpers of ByteUtil, with the encodings the Digest authenticator takes by number: 6 the MD5
 * digest, 8 lower-case hex.
 */
public class CodecUtils extends ByteUtil
{
  public static final int MD5 = 6;
  public static final int HEX = 8;

  public static byte[] encode(int encoding, byte[] data)
  {
    if (encoding == MD5) {
      try {
        return MessageDigest.getInstance("MD5").digest(data);
      }
      catch (NoSuchAlgorithmException e) {
        throw new IllegalStateException(e.getMessage());
      }
    }
    if (encoding == HEX) {
      StringBuffer hex = new StringBuffer();
      for (int i = 0; i < data.length; i++) {
        hex.append(Character.forDigit((data[i] >> 4) & 0xf, 16)).append(Character.forDigit(data[i] & 0xf, 16));
      }
      return toBytes(hex.toString());
    }
    throw new IllegalArgumentException("Unknown encoding " + encoding + ".");
  }

  // the value's size low bytes, the most significant first
  public static byte[] intToBytes(int value, int size)
  {
    byte[] b = new byte[size];
    for (int i = size - 1; i >= 0; i--) {
      b[i] = (byte)value;
      value >>= 8;
    }
    return b;
  }
}
