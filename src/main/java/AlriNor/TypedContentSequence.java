/*
 * Encodes and decodes a BER SEQUENCE (tag 0x30) of a content-type object identifier followed by
 * content under explicit tag [0] (0xa0); writing serialises both fields into a local buffer and
 * wraps it, and decoding reads the identifier first.
 */
package AlriNor;

// SEQUENCE of a content-type object identifier followed by content with the explicit tag [0].
class TypedContentSequence extends BerDecoder {

    ObjectIdentifierValue contentType = new ObjectIdentifierValue();
    TaggedContent content2 = new TaggedContent (0xa0);

  public TypedContentSequence () {
      tag = 0x30;
  }

  @Override
  public void writeTo (AsnWriter outputStream) throws CryptoException2 {
    BerOutputStream localTypeContentStream = new BerOutputStream();

    contentType.writeTo(localTypeContentStream);
    content2.writeTo (localTypeContentStream);

    localTypeContentStream.wrapWithTag(tag);
    outputStream.write(localTypeContentStream.toByteArray());
  }

  @Override
  protected int decodeContent (byte[] berData, int position) {

      // parse ContentType
      position = contentType.decode (berData, position);
      if (!contentType.decoded) return position;

      BerDecoder content = null;

      // Only this identifier is accepted: its content is decoded into a new ContentValue through
      // the [0] wrapper, and any other identifier throws error 224.
      if (contentType.oid.equals("1.2.840.113549.1.9.22.1")) {
          content = new ContentValue();
          position = content2.decodeInto(berData, position, content);
          if (!content2.decoded) return position;
      } else {
          throw new CryptoException2 (224, "Unrecognized Content-Type object identifier " + contentType.oid);
      }
      
      return skipEndOfContents (berData, position);
  }
}
