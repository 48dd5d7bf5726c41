/*
 * Encodes and decodes a structure with tag 48 made of an ObjectIdentifier, an optional second
 * element and a ThirdCoder. The second element's tag is set to 1. It is written only when marked
 * valid, and on decode it is marked valid only if the byte after the identifier is 1. Decoding
 * goes identifier, then one header peek, then the optional element, then the third element, then
 * end-of-contents. It returns early whenever a required part is incomplete.
 */
package AlriNor;

class PrefixedCodec extends BerDecoder {
    ObjectIdentifier prefixCoder;
    BerDecoder secondCoder;
    ThirdCoder thirdCoder;
    /**
     * Set once the byte after the identifier has been inspected, so the optional-element decision
     * is made only once.
     */
    private boolean headerRead;
    
    public PrefixedCodec() {
        this.prefixCoder = new ObjectIdentifier();
        this.secondCoder = new BerDecoder();
        this.thirdCoder = new ThirdCoder();
        this.headerRead = false;
        this.tag = 48;
        this.secondCoder.setTag(1);
    }
    
    @Override
    public void writeTo(final AsnWriter out) throws CryptoException2 {
        final DerOutputBuffer buffer = new DerOutputBuffer();
        this.prefixCoder.writeTo(buffer);
        if (this.secondCoder.isValid()) {
            this.secondCoder.writeTo(buffer);
        }
        this.thirdCoder.writeTo(buffer);
        buffer.writeTag(this.tag);
        out.write(buffer.toByteArray());
    }
    
    @Override
    protected int decodeContent(final byte[] buffer, final int offset) {
        int position = this.prefixCoder.decodeFrom(buffer, offset);
        if (!this.prefixCoder.complete) {
            return position;
        }
        if (!this.headerRead) {
            // With no byte available yet, headerRead stays false and the position is returned
            // unchanged.
            if (position >= buffer.length) {
                return position;
            }
            this.readHeader(buffer, position);
        }
        if (this.secondCoder.isValid()) {
            position = this.secondCoder.decodeFrom(buffer, position);
        }
        position = this.thirdCoder.decodeFrom(buffer, position);
        if (!this.thirdCoder.complete) {
            return position;
        }
        return this.skipEndOfContents(buffer, position);
    }
    
    /**
     * Only peeks at the byte at offset and does not advance position, so the second coder decodes
     * from that same offset.
     */
    private void readHeader(final byte[] buffer, final int offset) {
        final int b = this.unsignedByte(buffer, offset);
        if (b == 1) {
            this.secondCoder.setValid(true);
        }
        else {
            this.secondCoder.setValid(false);
        }
        this.headerRead = true;
    }
}
