package AlriNor;

class CodecChain extends BaseCodec {
    RequestBase primaryCoder;
    TailCoder secondaryCoder;
    
    public CodecChain() {
        this.primaryCoder = new RequestBase();
        this.secondaryCoder = new TailCoder();
        this.expectedTag = 48;
    }
    
    @Override
    public void encodeTo(EncodeBuffer out) throws CodecException {
        final EncodeBuffer buffer = new EncodeBuffer();
        this.primaryCoder.encodeTo(buffer);
        this.secondaryCoder.encodeTo(buffer);
        buffer.writeTag(this.expectedTag);
        out.writeBytes(buffer.toByteArray());
    }
    
    @Override
    protected int readContent(final byte[] buffer, final int offset) {
        int position = this.primaryCoder.decodeAt(buffer, offset);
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
