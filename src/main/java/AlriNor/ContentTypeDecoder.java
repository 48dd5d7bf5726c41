/*
 * Encodes and decodes a structure made of an object identifier followed by a body. Decoding
 * accepts exactly one identifier, reads the body as a MessageSMime and then passes the rest to
 * decodeRest; any other identifier throws EncodeException.
 */
package AlriNor;

class ContentTypeDecoder extends Codec
{
  ObjectIdentifier objectId = new ObjectIdentifier();
  DataBlock body = new DataBlock(160);
  
  public ContentTypeDecoder()
  {
    tag = 48;
  }
  
  @Override
  public void encode(DataWriter writer)
    throws EncodeException
  {
    DataWriter newbuff = new DataWriter();
    objectId.encode(newbuff);
    body.encode(newbuff);
    newbuff.writeTag(tag);
    writer.write(newbuff.toBytes());
  }
  
  @Override
  protected int decode(byte[] buffer, int offset)
  {
    // An invalid identifier or body stops decoding and returns the offset reached so far.
    offset = objectId.readLength(buffer, offset);
    if (!objectId.valid)
    {
      return offset;
    }
    else
    {
		Object msg = null;
 		if (objectId.value.equals("1.2.840.113549.1.9.22.1"))
    	{
			offset = body.decode(buffer, offset, new MessageSMime());
			if(!body.valid) return offset;
    	}			
		else
			throw new EncodeException(224, "Unrecognized Content-Type object identifier " + objectId.value);
    }
    
    return decodeRest(buffer, offset);
  }
}
