package AlriNor;

// SEQUENCE of a content-type object identifier followed by content with the explicit tag [0].
class TypedContentSequence extends BerDecoder {

    ObjectIdentifierValue contentType = new ObjectIdentifierValue();
    TaggedContent content2 = new TaggedContent (0xa0);

  public TypedContentSequence () {
      tag = 0x30;
  }

  @Override
  public void encode (BerOutputStream outputStream) throws CryptoException2 {
    BerOutputStream localTypeContentStream = new BerOutputStream();

    contentType.encode(localTypeContentStream);
    content2.encode (localTypeContentStream);

    localTypeContentStream.wrapWithTag(tag);
    outputStream.write(localTypeContentStream.toByteArray());
  }

  @Override
  protected int decodeContent (byte[] berData, int position) {

      // parse ContentType
      position = contentType.decode (berData, position);
      if (!contentType.decoded) return position;

      BerDecoder content = null;

      if (contentType.oid.equals("1.2.840.113549.1.9.22.1")) {
          content = new ContentValue();
          position = content2.decodeInto(berData, position, content);
          if (!content2.decoded) return position;
      } else {
          new CryptoException2 (224, "Unrecognized Content-Type object identifier " + contentType.oid);
      }
      
      return skipEndOfContents (berData, position);
  }
}
