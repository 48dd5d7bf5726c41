/*
 * Encodes a BER SET (tag 0x31) by writing each NameComponent element into a local buffer, then
 * wrapping it and copying it out; decoding builds its elements through createElement.
 */
package AlriNor;

// SET whose elements must all be NameComponent values.
class RdnSequence4 extends BerCollection {

  public RdnSequence4 () {
      tag = 0x31;
  }

  @Override
  public void encode (BerOutputStream outputStream)
      throws CryptoException2 {

    BerOutputStream localContentStream = new BerOutputStream();
    for (int i = 0; i < elements.size (); i++) {
      // Any element of another type aborts with error 222 before anything is written to the output
      // stream.
      if (!(elements.get (i) instanceof NameComponent)) {
        throw new CryptoException2 (222,
            "Type validation error in RDNSequence.");
      }
      NameComponent node = (NameComponent) elements.get (i);
      node.encode (localContentStream);
    }
    localContentStream.wrapWithTag(tag);
    outputStream.write(localContentStream.toByteArray());
  }

  @Override
  protected BerDecoder createElement () {
      return new NameComponent ();
  }

}
