package AlriNor;

/** Abstract interface for numeric encoders and decoders. */
abstract class NumericCodec {
  /**
   * Decode a number from the buffer and return it.
   */
  public abstract long decode(byte data[], int offset, int length);

  /**
   * Encode a number into a buffer.
   */
  public abstract void encode(long n, byte data[], int offset, int length);
}
