/*
 * Computes a sponge-style hash over a 5x5 state of 64-bit lanes: update buffers input and absorbs
 * each full block of blockSize bytes (72 by default), and finish pads the leftover bytes into one
 * last block, absorbs it and reads digestLength/8 bytes (64 by default) out of the state. Each
 * absorbed block is XORed into the first blockSize/8 lanes, then permute runs 24 calls of round
 * over the shared state. The state and buffer must exist before use, which reset, called by the
 * constructor, ensures.
 */
package AlriNor;

public class Keccak2 extends Digest
{
  /**
   * Twenty-four values, one per round; round i XORs roundConstants[i] into lane [0][0] as its last
   * step.
   */
  public static final long[] roundConstants = new long[]
   {
      1L, 32898L, -9223372036854742902L, -9223372034707259392L, 32907L,
      2147483649L, -9223372034707259263L, -9223372036854743031L, 138L, 136L,
      2147516425L, 2147483658L, 2147516555L, -9223372036854775669L,
      -9223372036854742903L, -9223372036854743037L, -9223372036854743038L,
      -9223372036854775680L, 32778L, -9223372034707292150L,
      -9223372034707259263L, -9223372036854742912L, 2147483649L,
      -9223372034707259384L
   };

   /**
    * Indexed [x][y] like state; gives the left-rotation amount applied to each lane before it
    * moves to its new position.
    */
   public static final long[][] rotationOffsets = new long[][]
   {
      {0L, 36L, 3L, 41L, 18L},
      {1L, 44L, 10L, 45L, 2L},
      {62L, 6L, 43L, 15L, 61L},
      {28L, 55L, 25L, 21L, 56L},
      {27L, 20L, 39L, 8L, 14L}
   };

  /**
   * state[x][y] holds lane x + 5*y; absorb, round and finish all use this indexing.
   */
  protected long[][] state = null;

  /**
   * Holds fewer than blockSize unabsorbed bytes between update calls; reset allocates 144 bytes,
   * more than the default 72-byte block.
   */
  protected byte[] buffer = null;

  protected int bufferedBytes = 0;

  protected int blockSize;

  protected int paddingMode;

  public Keccak2()
  {
    super();
    // Output size is in bits (512 gives 64 bytes); blockSize is in bytes, so 72 means the first 9
    // lanes take input.
    digestLength = 512;
    blockSize = 72;
    paddingMode = 1;

    try
    {
      reset();
    }
    catch (Exception x)
    {
    }
  }

  protected void copyInto(Keccak2 digest)
  {
    // Copies lane values and buffer contents into digest's existing arrays, so digest must already
    // be reset with a buffer at least as long as this one.
    for (int i = 0; i < 5; ++i)
      for (int j = 0; j < 5; ++j)
        digest.state[i][j] = state[i][j];
    System.arraycopy(buffer, 0, digest.buffer, 0, buffer.length);
    digest.bufferedBytes = bufferedBytes;
    digest.blockSize = blockSize;
    digest.digestLength = digestLength;
    digest.paddingMode = paddingMode;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // The new instance starts with default parameters; copyInto then overwrites blockSize,
    // digestLength and paddingMode with this one's.
    Keccak2 d = new Keccak2();
    copyInto(d);
    return d;
  }

  @Override
  protected byte[] finish()
  {
    byte[] padded = pad(buffer, bufferedBytes);
    absorb(padded, blockSize);
    digestBytes = new byte[digestLength / 8];
    int counter = 0;
    // Lanes are read with x varying fastest and only the first blockSize/8 qualify; with 72 and
    // 512 the 64 output bytes come from lanes 0 to 7, least significant byte first.
    for (int i = 0; i < 5; ++i)
      for (int j = 0; j < 5; ++j)
        if (j + 5 * i < blockSize / 8)
        {
          long l = state[j][i];
          for (int k = 0; k < 8 && counter < digestLength / 8; ++k, ++counter)
          {
            digestBytes[counter] = (byte)l;
            l >>= 8;
          }
        }
    return digestBytes;
  }

  @Override
  protected void update(byte[] data, int start, int length)
  {
    if (data == null)
      throw new NullArgumentException("data");

    // Input that does not complete a block is only buffered. Example with blockSize 72,
    // bufferedBytes 50, length 100: 22 bytes fill and absorb the buffer, 72 of the remaining 78
    // are absorbed directly, and the last 6 become the new buffer.
    if (length < blockSize - bufferedBytes)
    {
      System.arraycopy(data, start, buffer, bufferedBytes, length);
      bufferedBytes += length;
      return;
    }
    int length2 = 0;
    if (bufferedBytes > 0)
    {
      length2 = blockSize - bufferedBytes;
      System.arraycopy(data, start, buffer, bufferedBytes, length2);
      absorb(buffer, blockSize);
    }
    if (length - length2 >= blockSize)
    {
      // Rounds down to whole blocks because absorb rejects any length that is not a multiple of
      // blockSize.
      byte[] msg = new byte[length - length2 - (length - length2) % blockSize];
      System.arraycopy(data, start + length2, msg, 0, msg.length);
      absorb(msg, msg.length);
    }
    bufferedBytes = (length - length2) % blockSize;
    if (bufferedBytes > 0)
      System.arraycopy(data, start + length - bufferedBytes, buffer, 0, bufferedBytes);
  }

  @Override
  public void reset() throws CryptoException
  {
    bufferedBytes = 0;
    state = new long[5][];
    for (int i = 0; i < state.length; ++i)
      state[i] = new long[5];
    buffer = new byte[144];
  }

  private byte[] pad(byte[] msg, int msgLen)
  {
    // msgLen is below blockSize here, so paddedLength is exactly one block, e.g. 72 for msgLen 10.
    int paddedLength = msgLen + blockSize - msgLen % blockSize;
    byte[] padded = new byte[paddedLength];
    System.arraycopy(msg, 0, padded, 0, msgLen);
    // True only when msgLen is blockSize - 1, leaving one free byte, which gets -127 (0x81), the
    // start bit and the final 0x80 bit in one byte. Otherwise the first pad byte is 6 for
    // paddingMode 2 or 1 for any other mode, and the block's last byte is 0x80.
    if (msgLen % blockSize > blockSize - 2){
      padded[msgLen] = (byte)-127;
    }
    else
    {
      if (paddingMode == 2)
      {
        padded[msgLen] = (byte)6;
      }
      else
      {
        padded[msgLen] = (byte)1;
      }
      padded[paddedLength - 1] = (byte)-128;
    }
    return padded;
  }

  private void absorb(byte[] data, int dataLength)
  {
    if (dataLength % blockSize != 0)
      throw new AsnException(
        "The message size must be an integral multiple of the block size.");
    int wordSize = blockSize / 8;
    for (int i = 0; i < dataLength / blockSize; ++i)
    {
      for (int y = 0; y < 5; ++y)
        for (int x = 0; x < 5; ++x)
          if (x + 5 * y < wordSize)
            state[x][y] ^= readLane(data,
              8 * (x + i * wordSize + 5 * y));

      permute(state);
    }
  }

  // Reads a little-endian 64-bit lane.
  private static long readLane(byte[] data, int pos)
  {
    // Example: bytes 01 00 00 00 00 00 00 00 give 1, since the highest address is read first and
    // shifted furthest.
    long l = (long)data[pos + 7] & 255L;
    l = (l << 8) + ((long)data[pos + 6] & 255L);
    l = (l << 8) + ((long)data[pos + 5] & 255L);
    l = (l << 8) + ((long)data[pos + 4] & 255L);
    l = (l << 8) + ((long)data[pos + 3] & 255L);
    l = (l << 8) + ((long)data[pos + 2] & 255L);
    l = (l << 8) + ((long)data[pos + 1] & 255L);
    l = (l << 8) + ((long)data[pos] & 255L);
    return l;
  }

  private static void permute(long[][] state)
  {
    for (int i = 0; i < 24; ++i)
      round(state, roundConstants[i]);
  }

  private static void round(long[][] state, long roundConstant)
  {
    long[] col = new long[5];
    long[] diff = new long[5];
    long[][] bcState = new long[5][];
    for (int i = 0; i < 5; ++i)
      bcState[i] = new long[5];
    // Column parities; diff then combines the left neighbour's parity with the right neighbour's
    // parity rotated left by 1 and is XORed into every lane of the column.
    for (int i = 0; i < 5; ++i)
      col[i] = (state[i][0] ^ state[i][1] ^ state[i][2] ^ state[i][3] ^
              state[i][4]);
    for (int i = 0; i < 5; ++i)
      diff[i] = (col[(i + 4) % 5] ^
              (col[(i + 1) % 5] << 1 | col[(i + 1) % 5] >>> 63));
    for (int i = 0; i < 5; ++i)
      for (int j = 0; j < 5; ++j)
        state[i][j] ^= diff[i];
    // Rotates each lane and moves lane (x, y) to (y, 2x + 3y mod 5). For a zero offset the right
    // shift is by 64, which Java masks to 0, so the lane passes through unchanged.
    for (int i = 0; i < 5; ++i)
      for (int j = 0; j < 5; ++j)
        bcState[j][mod(i * 2 + j * 3, 5)] =
          state[i][j] << (int)rotationOffsets[i][j] |
            state[i][j] >>> 64 - (int)rotationOffsets[i][j];
    // Each lane is combined with the next two lanes in its row as B[x] ^ (~B[x+1] & B[x+2]),
    // indices mod 5.
    for (int i = 0; i < 5; ++i)
      for (int j = 0; j < 5; ++j)
        state[i][j] = bcState[i][j] ^ (~bcState[mod(i + 1, 5)][j] &
          bcState[mod(i + 2, 5)][j]);

    state[0][0] ^= roundConstant;
  }

  private static int mod(int a, int n)
  {
    // Gives a non-negative remainder, e.g. mod(-1, 5) is 4; a negative n is handled by negating
    // both arguments.
    if (n < 0)
      return mod(-a, -n);
    int m = a % n;
    if (m < 0)
      m += n;
    return m;
  }
}
