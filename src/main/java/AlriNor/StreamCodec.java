package AlriNor;

class StreamCodec extends BerDecoder {
  DeflateStage deflateStage = new DeflateStage();
  HuffmanStage huffmanStage = new HuffmanStage();

  public StreamCodec()
  {
    tag = 0x30;
  }

  @Override
  public void writeTo(BerWriter buf) throws CryptoException2 {
    BerWriter inner = new BerWriter();
    deflateStage.writeTo(inner);
    huffmanStage.writeTo(inner);
    inner.encloseWithTag(tag);
    buf.write(inner.toByteArray());
  }

  @Override
  protected int decodeContent(byte[] buf, int off) {
    off = deflateStage.decode(buf, off);
    if (!deflateStage.decoded) return off;
    off = huffmanStage.decode(buf, off);
    if (!huffmanStage.decoded) return off;
    return skipEndOfContents(buf, off);
  }
}
