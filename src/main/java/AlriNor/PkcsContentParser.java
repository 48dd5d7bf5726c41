/*
 * Decodes and encodes a DER SEQUENCE of a content-type object identifier followed by an optional
 * [0]-tagged content, choosing the inner parser from the identifier. decodeContent works
 * incrementally: it returns the current position whenever a part is incomplete or too few bytes
 * are present, so it can be called again with more data. The KeyProvider given to the constructor
 * is passed to every inner parser except the encrypted-data one.
 */
package AlriNor;

class PkcsContentParser extends BaseCodec {
   ObjectIdentifier contentType = new ObjectIdentifier();
   /**
    * Context-specific constructed [0] tag (0xA0) that wraps the inner content.
    */
   TaggedContent innerContent = new TaggedContent(160);
   private KeyProvider keyProvider;

   public PkcsContentParser() {
      this.tag = 48;
   }

   public PkcsContentParser(KeyProvider keyProvider) {
      // The no-argument constructor leaves the provider null, and that null is passed on to the
      // inner parsers.
      this.keyProvider = keyProvider;
      this.tag = 48;
   }

   @Override
   public void writeTo(AsnWriter output) throws AsnException {
      DerOutput content = new DerOutput();
      // The identifier comes first, then the [0] content only when present, all wrapped in the
      // sequence tag.
      this.contentType.writeTo(content);
      if (this.innerContent.isPresent()) {
         this.innerContent.writeTo(content);
      }

      content.wrap(this.tag);
      output.write(content.toByteArray());
   }

   @Override
   protected int decodeContent(byte[] data, int offset) {
      int position = this.contentType.decodeFrom(data, offset);
      if (!this.contentType.complete) {
         return position;
      } else {
         // Counts the bytes of the whole identifier element. In definite-length form, content is
         // absent when this already fills the sequence, for example a sequence of length 11 that
         // holds only an 11-byte identifier.
         int consumed = this.contentType.headerLength + this.contentType.length;
         // An end-of-contents marker or an exhausted length means the optional [0] content is absent.
         if (this.indefinite) {
            // Two bytes are needed to test for end-of-contents, so with fewer the call returns and
            // waits for more data.
            if (position + 1 >= data.length) {
               return position;
            }

            if (unsignedByte(data, position) == 0 && unsignedByte(data, position + 1) == 0) {
               this.innerContent.setPresent(false);
            }
         } else if (consumed >= this.length) {
            this.innerContent.setPresent(false);
         }

         if (this.innerContent.isPresent()) {
            // Each identifier selects the parser of the matching content type; an unknown
            // identifier throws AsnException code 224.
            if (this.contentType.oid.equals("1.2.840.113549.1.7.3")) {
               position = this.innerContent.decodeWith(data, position, new EnvelopedDataParser(this.keyProvider));
            } else if (this.contentType.oid.equals("1.2.840.113549.1.7.2")) {
               position = this.innerContent.decodeWith(data, position, new SignedDataParser(this.keyProvider));
            } else if (this.contentType.oid.equals("1.2.840.113549.1.7.1")) {
               position = this.innerContent.decodeWith(data, position, new DataParser(this.keyProvider));
            } else if (this.contentType.oid.equals("1.2.840.113549.1.9.16.1.9")) {
               position = this.innerContent.decodeWith(data, position, new CompressedDataParser(this.keyProvider));
            } else {
               if (!this.contentType.oid.equals("1.2.840.113549.1.7.6")) {
                  throw new AsnException(224, "Unrecognized Content-Type object identifier " + this.contentType.oid);
               }

               position = this.innerContent.decodeWith(data, position, new EncryptedDataParser());
            }
         }

         // An incomplete inner content returns early; otherwise skipEndOfContents runs before the
         // final position is returned.
         if (this.innerContent.isPresent() && !this.innerContent.complete) {
            return position;
         } else {
            position = this.skipEndOfContents(data, position);
            return position;
         }
      }
   }
}
