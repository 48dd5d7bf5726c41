package AlriNor;

import java.lang.reflect.Field;
import sun.misc.Unsafe;

/**
 * Static raw memory operations over sun.misc.Unsafe.
 */
class UnsafeOps
{
  private static Unsafe unsafe;

  static {
    try {
      Field f = Unsafe.class.getDeclaredField("theUnsafe");
      f.setAccessible(true);
      unsafe = (Unsafe)f.get(null);
    } catch (Exception ex) {
      throw new ExceptionInInitializerError(ex);
    }
  }

  static void putBytes(long lAddress, byte[] data, int dataOffset, int numBytes)
  {
    for (int i = 0; i < numBytes; i++) {
      unsafe.putByte(lAddress + i, data[dataOffset + i]);
    }
  }

  static long getLong(byte[] buff, int offset, int bytes)
  {
    long value = 0;
    for (int i = bytes - 1; i >= 0; i--) {
      value = (value << 8) | (unsafe.getByte(buff, (long)Unsafe.ARRAY_BYTE_BASE_OFFSET + offset + i) & 0xff);
    }
    return value;
  }
}
