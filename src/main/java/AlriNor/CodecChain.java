/*
 * Encodes and decodes a structure with tag 48 made of a RequestBase followed by a TailCoder.
 * Encoding writes both parts into a scratch buffer and then calls writeTag on it. Decoding reads
 * the parts in order, returning early if a part's header is not done, and then skips
 * end-of-contents.
 */
package AlriNor;

class CodecChain extends BaseCodec {
    RequestBase primaryCoder;
    TailCoder secondaryCoder;
    
    public CodecChain() {
        this.primaryCoder = new RequestBase();
        this.secondaryCoder = new TailCoder();
        this.tag = 48;
    }
    
    @Override
    public void encodeTo(DerOutputBuffer out) throws CodecException {
        final DerOutputBuffer buffer = new DerOutputBuffer();
        this.primaryCoder.encodeTo(buffer);
        this.secondaryCoder.encodeTo(buffer);
        // writeTag is called only after both children are in the buffer.
        buffer.writeTag(this.tag);
        out.writeBytes(buffer.toByteArray());
    }
    
    @Override
    protected int readContent(final byte[] buffer, final int offset) {
        int position = this.primaryCoder.decodeAt(buffer, offset);
        // A part whose header is not finished stops the decode here and returns the position
        // reached so far.
        if (!this.primaryCoder.headerDone) {
            return position;
        }
        position = this.secondaryCoder.decodeAt(buffer, position);
        if (!this.secondaryCoder.headerDone) {
            return position;
        }
        return this.skipEoc(buffer, position);
    }
}
