package AlriNor;

/**
 * A utility class for storing bytes in blocks.
 */
class BytesWrapper extends ByteBufferBase
{
  /**
   * Class specific constructor
   */
  BytesWrapper()
  {
    super();
  }
  /**
   * Class-specific constructor that copies a range of the given bytes.
   * @param sourceBytes	A byte[] to be used as the source array for this object
   * @param offset		Position within the byte[] to begin copying data from
   * @param size		Number of bytes to copy from the source array
   */
  BytesWrapper(byte[] sourceBytes, int offset, int size)
  {
    // Runs the no-argument constructor first so the base is set up before addRange copies bytes
    // into blocks.
    this();
    addRange(sourceBytes, offset, size );
  }
  /**
   * Class-specific constructor that copies all of the given bytes.
   * @param sourceBytes A byte[] to be used as the source array for this object
   */
  BytesWrapper(byte[] sourceBytes)
  {
    // Reads sourceBytes.length before any copy, so a null array throws NullPointerException here.
    this( sourceBytes, 0, sourceBytes.length );
  }
  /**
   * Create a new block object.
   * @return A new instance of the block class used within this class
   */
  @Override
  protected DataBlock createBlock()
  {
    // Every block this wrapper allocates is a ByteDataBlock.
    return new ByteDataBlock();
  }
}
