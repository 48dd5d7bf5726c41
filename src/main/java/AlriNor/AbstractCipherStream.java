package AlriNor;

/**
 * Base for a byte-at-a-time transform whose output collects in engine. state is 0 after reset, 1
 * once markFinishing is called and 3 after markClosed; isFinished waits for state 2, which only a
 * subclass sets.
 */
abstract class AbstractCipherStream {

  byte[] inBuffer;

  int inOffsetStart;

  int outFlag;

  byte[] buffer;

  int bufferOffset;

  int bufferEnd;

  long totalBytes;

  BitOutput engine;

  int state;

  /**
   * Resets this stream to its initial state.
   */
  public void resetStream() {
    // Resetting leaves the input window from setInput in place.
    state = 0;
    totalBytes = 0;
    engine.reset();
    inOffsetStart = 1;
    outFlag = 1;
  }

  /**
   * Indicates whether more input may be processed.
   *
   * @return boolean True if there is no INPUT remaining in the stream,
   * otherwise false.
   */
  public boolean isInputFinished() {
    // Both conditions are needed: every byte of the setInput window is consumed and engine holds
    // no pending output.
    return (bufferOffset == bufferEnd) && engine.isFlushed();
  }

  /**
   * Indicates whether all OUTPUT has been read.
   *
   * @return boolean True if there is no remaining OUTPUT to flush, otherwise
   * false.
   */
  public boolean isFinished() {
    return (state == 2) && engine.isFlushed();
  }

  /**
   * Indicates whether the stream is still in its initial state.
   *
   * @return boolean True if no processing has started and no output is pending.
   */
  public boolean isInitial() {
    return (state == 0) && engine.isFlushed();
  }

  /**
   * Reads available output into the specified buffer and adds it to the total.
   *
   * @param buffer byte[] The byte array to write to.
   * @param offset int The offset in buffer at which to begin writing output.
   * @param count int The maximum number of bytes to write to the buffer.
   * @return int The number of bytes actually written to buffer.
   */
  public int readBytes(byte[] buffer, int offset, int count) {
    int result = engine.read(buffer, offset, count);
    // Only bytes read through here are counted; processOutput does not add to totalBytes.
    totalBytes += result;
    return result;
  }

  /**
   * Reads pending OUTPUT; if bits are pending, an empty stored block is
   * written first so that the output ends on a byte boundary.
   *
   * @param buffer byte[] The byte array to write to.
   * @param offset int The offset in buffer at which to begin writing output.
   * @param count int The maximum number of bytes to write to the buffer.
   * @return int The number of bytes actually written to buffer.
   */
  public int processOutput(byte[] buffer, int offset, int count) {
    // Pending bits cannot be read as whole bytes. Three zero bits start a stored block, then LEN 0
    // and its one's complement 65535 follow. This adds no data and leaves the output byte aligned.
    if (engine.pendingBits > 0) {
      engine.writeBits(0, 3);
      engine.alignToByte();
      engine.writeBits(0, 16);
      engine.writeBits(65535, 16);
    }

    return engine.read(buffer, offset, count);
  }

  /**
   * Process and write all available input bytes to the stream, up to a certain
   * limit, and return the amount of data generated.
   *
   * @param buffer byte[] The byte array to read from.
   * @param offset int The offset in buffer at which to begin reading input.
   * @param count int The maximum number of bytes to read from the buffer.
   * @return int The number of bytes actually consumed from buffer.
   * @throws CryptoException
   */
  public abstract int process(byte[] buffer, int offset, int count)
      throws CryptoException;

  /**
   * Specifies the input buffer for process calls.
   *
   * @param buffer byte[] The byte array to read input from.
   * @param offset int The offset in buffer at which to begin reading input.
   * @param count int The number of bytes from the buffer to read.
   */
  public void setInput(byte[] buffer, int offset, int count) {
    this.buffer = buffer;
    this.bufferOffset = offset;
    // bufferEnd is exclusive, so a window of offset 4 and count 10 ends at 14.
    bufferEnd = offset + count;
  }

  /**
   * Indicates that processing is complete, and that process should finalize
   * the operation.
   */
  public void markFinishing() {
    state = 1;
  }

  public void markClosed() {
    state = 3;
  }

  int readByte() {
    if (bufferOffset < bufferEnd) {
      // The mask keeps bytes in 0..255, so -1 can only mean the window is used up.
      return buffer[bufferOffset++] & 0xff;
    }

    return -1;
  }
}
