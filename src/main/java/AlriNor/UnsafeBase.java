package AlriNor;

/**
 * Raw memory access.
 */
abstract class UnsafeBase
{
  public abstract void putBytes(long lAddress, byte[] data, int dataOffset, int numBytes);

  public abstract long getLongAt(byte[] buff, int offset, int bytes);
}
