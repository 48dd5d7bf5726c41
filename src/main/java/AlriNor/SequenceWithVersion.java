package AlriNor;

class SequenceWithVersion extends BaseCodec
{
  RequestBase version=new RequestBase();
  AlgorithmIdentifierCodec algorithmId=new AlgorithmIdentifierCodec();
  ContentCodec body=null;

  public SequenceWithVersion()
  {
    tag=0x30;
    
    body=new ContentCodec();
  }

  public SequenceWithVersion(Source source)
  {
    tag=0x30;
    
    body=new ContentCodec(source);
  }

  @Override
  public void encodeTo(EncodeBuffer os) throws AsnException
  {
    EncodeBuffer asnBuffer = new EncodeBuffer();
    
    version.encodeTo(asnBuffer);
    algorithmId.encodeTo(asnBuffer);
    body.encodeTo(asnBuffer);
        
    asnBuffer.wrapWithTag(tag);
        
    os.write(asnBuffer.toByteArray());
  }

  @Override
  protected int readContent(byte[] buffer, int offset)
  {
    offset=version.decode(buffer, offset);
        
    if (!version.complete)
      return offset;
  
    offset=algorithmId.decode(buffer, offset);
        
    if (!algorithmId.complete)
      return offset;
    
    offset=body.decode(buffer, offset);
        
    if (!body.complete)
      return offset;
            
    return skipEoc(buffer, offset);
  }
  
}
