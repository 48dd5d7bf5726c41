/*
 * Encodes and parses a sequence of a header part followed by an optional value part. encode builds
 * both into a private buffer and copies it to out only as its last step, so out receives nothing
 * if either part throws.
 */
package AlriNor;

/**
 * This class represents an ASN.1 Sequence value.
 */
 
class AsnSequence extends BaseCodec
{
  HeaderCodec headerPart = new HeaderCodec();
  BaseCodec valuePart = new BaseCodec();

  public AsnSequence()
  {
    tag = 48;
    valuePart.setRequired(false);
  }

  @Override
  public void encode(DerOutputBuffer out) 
      throws ClientException
  {
    DerOutputBuffer local = new DerOutputBuffer();
    
    headerPart.encode(local);
    valuePart.encode(local);
    local.closeSequence();
    
    out.write(local.toByteArray());
  }
  
  @Override
  protected int readContent(byte[] data, int offset)
  {
    offset = headerPart.parse(data, offset);
    
    // Parsing stops at the first part that fails to decode and returns the offset reached there;
    // finish and skipEoc run only after both parts decode.
    if(headerPart.decoded)
    {
      offset = valuePart.parse(data, offset);
    }
    else
    {
      return offset;
    } 
    
    if(valuePart.decoded)
    {
      valuePart.finish();
    } 
    else
    {
      return offset;
    }

    return skipEoc(data, offset);
  }

} // end AsnSequence
