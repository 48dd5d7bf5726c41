/*
 * Encodes and decodes a BER SEQUENCE, tag 0x30, that holds a deflate stage followed by a Huffman
 * stage.
 */
package AlriNor;

class StreamCodec extends BerDecoder {
  DeflateStage deflateStage = new DeflateStage();
  HuffmanStage huffmanStage = new HuffmanStage();

  public StreamCodec()
  {
    tag = 0x30;
  }

  @Override
  public void writeTo(AsnWriter buf) throws CryptoException2 {
    AsnWriter inner = new AsnWriter();
    deflateStage.writeTo(inner);
    huffmanStage.writeTo(inner);
    inner.wrapWithTag(tag);
    buf.write(inner.toByteArray());
  }

  @Override
  protected int decodeContent(byte[] buf, int off) {
    off = deflateStage.decodeFrom(buf, off);
    if (!deflateStage.complete) return off;
    off = huffmanStage.decodeFrom(buf, off);
    if (!huffmanStage.complete) return off;
    return skipEndOfContents(buf, off);
  }
}
