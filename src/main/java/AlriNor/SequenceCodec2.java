package AlriNor;

/**
 * DER SEQUENCE made of a header, a body and a trailer, which are written and parsed in that order.
 */
class SequenceCodec2 extends BaseBlock {
  
  HeaderBlock headerCodec = new HeaderBlock();
  BodyBlock bodyCodec = new BodyBlock();
  TrailerBlock trailerCodec = new TrailerBlock();
  // the header under the name CertificateKeyStore reads: the TBSCertificate
  HeaderBlock tbs = headerCodec;

  public SequenceCodec2() {
    tag = 0x30;  // DER SEQUENCE tag
  }

  // Writes to another DER stream
  @Override
  public void writeTo(DerOutputBuffer o) throws CryptoException {
    ByteSink3 contentData = new ByteSink3();
    headerCodec.writeTo(contentData);
    bodyCodec.writeTo(contentData);
    trailerCodec.writeTo(contentData);

    contentData.wrapWithTag(tag);
    o.write(contentData.toByteArray());
  }

  // Takes the contents octets and tries to parse values out of them
  @Override
  protected int parseContents(byte[] array, int pos) {
    // Parsing stops at the first part that fails and returns the position reached, so no later
    // part is read after a failed one.
    pos = headerCodec.decode(array, pos);
    if (!headerCodec.parsed) {
      return pos;
    }

    pos = bodyCodec.decode(array, pos);
    if (!bodyCodec.parsed) {
      return pos;
    }

    pos = trailerCodec.decode(array, pos);
    if (!trailerCodec.parsed) {
      return pos;
    }

    pos = finishContents(array, pos);
    return pos;
  }

}
