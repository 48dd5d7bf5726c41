/*
 * DER SEQUENCE (tag 0x30) of three ChunkCodec parts, encoded in order into a temporary buffer that
 * is then wrapped with the tag.
 */
package AlriNor;

class ThreePartSequence extends BaseCodec 
{
  ChunkCodec first=new ChunkCodec();
  ChunkCodec second=new ChunkCodec();
  ChunkCodec third=new ChunkCodec();

  public ThreePartSequence()
  {
    tag=0x30;  // SEQUENCE
  }

  @Override
  public void encodeTo(DerOutputBuffer os) throws AsnException
  {
    DerOutputBuffer asnBuffer = new DerOutputBuffer();
    
    first.encodeTo(asnBuffer);
    second.encodeTo(asnBuffer);
    third.encodeTo(asnBuffer);
    
    asnBuffer.wrapWithTag(tag);
    
    os.write(asnBuffer.toByteArray());
  }

  /**
   * Decoding stops at the first incomplete part and returns the offset reached so far; only after
   * all three parts does the offset pass through skipEoc.
   */
  @Override
  protected int readContent(byte[] buffer, int offset)
  {
    offset=first.decode(buffer, offset);
    
    if (!first.complete)
      return offset;

    offset=second.decode(buffer, offset);
    
    if (!second.complete)
      return offset;

    offset=third.decode(buffer, offset);
    
    if (!third.complete)
      return offset;
    
    return skipEoc(buffer, offset);
  }

}
