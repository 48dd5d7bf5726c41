package AlriNor;

/**
 * Provides its value as bytes.
 */
public interface ByteProvider extends Encodable
{
  /**
   * Returns this value's byte representation.
   */
  public byte[] toBytes();
}
