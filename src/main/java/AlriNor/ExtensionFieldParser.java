/*
 * Decodes and encodes a DER SEQUENCE (tag 48) made of a header, a name and a value field, followed
 * by an optional [0] extension. Decoding is incremental: each field reports whether it is
 * complete, and decodeContent returns the current position at the first incomplete field, so a
 * later call can resume once more bytes arrive. The initialized flag makes the check for the
 * extension tag run only once per parser.
 */
package AlriNor;

class ExtensionFieldParser extends BerDecoder {
   HeaderField headerField = new HeaderField();
   NameField nameField = new NameField();
   ValueField valueField = new ValueField();
   ExtensionField extension = new ExtensionField();
   private boolean initialized = false;

   public ExtensionFieldParser() {
      this.tag = 48;
      // The extension counts as absent until detectExtension finds its tag in the input.
      this.extension.setPresent(false);
      this.extension.tag = 160;
   }

   @Override
   public void writeTo(AsnWriter output) throws AsnException {
      DerOutput content = new DerOutput();
      this.headerField.writeTo(content);
      this.nameField.writeTo(content);
      this.valueField.writeTo(content);
      if (this.extension.isPresent()) {
         // The tag is set back to 160 before writing, so the extension is always encoded as [0].
         this.extension.setTag(160);
         this.extension.writeTo(content);
      }

      content.wrap(this.tag);
      output.write(content.toByteArray());
   }

   @Override
   protected int decodeContent(byte[] data, int offset) {
      // end is where a definite-length sequence stops; reaching it right after the value means no
      // extension follows.
      int end = offset + this.length;
      int position = this.headerField.decode(data, offset);
      if (!this.headerField.complete) {
         return position;
      } else {
         position = this.nameField.decode(data, position);
         if (!this.nameField.complete) {
            return position;
         } else {
            position = this.valueField.decode(data, position);
            if (!this.valueField.complete) {
               return position;
            } else if (position == end) {
               return this.skipEndOfContents(data, position);
            } else {
               if (!this.initialized) {
                  // With no byte left to inspect, detection is put off and initialized stays
                  // false, so the next call checks again.
                  if (position >= data.length) {
                     return position;
                  }

                  this.detectExtension(data, position);
               }

               if (this.extension.isPresent()) {
                  position = this.extension.decode(data, position);
               }

               position = this.skipEndOfContents(data, position);
               return position;
            }
         }
      }
   }

   // A context-specific [0] tag (0xA0) marks the optional extension.
   private void detectExtension(byte[] data, int position) {
      if (unsignedByte(data, position) == 160) {
         this.extension.setPresent(true);
      }

      this.initialized = true;
   }
}
