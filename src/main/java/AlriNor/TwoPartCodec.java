/*
 * Encodes and decodes an element made of a header followed by a body under tag expectedTag.
 * Encoding writes both parts into a temporary buffer and then wraps it, while decoding reads them
 * in that same order.
 */
package AlriNor;

class TwoPartCodec extends BerDecoder2 {
  
  HeaderElement header = new HeaderElement();
  BodyElement body = new BodyElement();
  
  public TwoPartCodec() {
    // constructed SEQUENCE tag
    expectedTag = 48;
  }
  
  @Override
  public void encodeTo (DerOutput dout) throws AsnException {
    DerOutput temp = new DerOutput();
    header.encodeTo(temp);
    body.encodeTo(temp);
    temp.wrap(expectedTag);

    dout.write(temp.toByteArray());
  }
  
  @Override
  protected int readContent (byte[] data, int offset) {
    int pos = offset;
    pos = header.decode(data, pos);
    // An incomplete header stops decoding at the position reached, leaving the body unread.
    if (!header.decoded)
      return pos;
    
    pos = body.decode(data, pos);
    if (!body.decoded)
      return pos;
    
    pos = skipEoc(data, pos);
    return pos;
  }

}
