/*
 * Overrides two UnsafeBase methods by passing every argument unchanged to the matching static
 * UnsafeOps call.
 */
package AlriNor;

/**
 * Forwards raw memory access to {@link UnsafeOps}.
 */
class UnsafeAccessor extends UnsafeBase
{
  @Override
  public void putBytes(long lAddress, byte[] data, int dataOffset, int numBytes)
  {
    UnsafeOps.putBytes(lAddress, data, dataOffset, numBytes);
  }

  @Override
  public long getLongAt(byte[] buff, int offset, int bytes)
  {
    return UnsafeOps.getLong(buff, offset, bytes);
  }
}
