/*
 * DER SEQUENCE (tag 0x30) made of a version, an algorithm identifier and a content body, encoded
 * in that order into a temporary buffer that is then wrapped with the tag.
 */
package AlriNor;

class SequenceWithVersion extends BaseCodec
{
  RequestBase version=new RequestBase();
  AlgorithmIdentifier algorithmId=new AlgorithmIdentifier();
  ContentCodec body=null;

  public SequenceWithVersion()
  {
    tag=0x30;
    
    body=new ContentCodec();
  }

  @Override
  public void encodeTo(DerOutputBuffer os) throws AsnException
  {
    DerOutputBuffer asnBuffer = new DerOutputBuffer();
    
    version.encodeTo(asnBuffer);
    algorithmId.writeTo(asnBuffer);
    body.encodeTo(asnBuffer);
        
    asnBuffer.wrapWithTag(tag);
        
    os.write(asnBuffer.toByteArray());
  }

  /**
   * Each part is decoded only once the one before it is complete; otherwise the current offset is
   * returned. After all three parts, the offset passes through skipEoc.
   */
  @Override
  protected int readContent(byte[] buffer, int offset)
  {
    offset=version.decode(buffer, offset);
        
    if (!version.complete)
      return offset;
  
    offset=algorithmId.decodeFrom(buffer, offset);
        
    if (!algorithmId.complete)
      return offset;
    
    offset=body.decode(buffer, offset);
        
    if (!body.complete)
      return offset;
            
    return skipEoc(buffer, offset);
  }
  
}
