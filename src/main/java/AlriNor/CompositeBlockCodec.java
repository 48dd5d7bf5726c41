/*
 * Encodes and decodes a SEQUENCE built from two chunks, a header and then a body. Encoding writes
 * both chunks into a temporary buffer and wraps it with the tag. Decoding reads the header and
 * then the body, and returns early if either is incomplete.
 */
package AlriNor;

class CompositeBlockCodec extends BerDecoder2 {
    
    ChunkCodec headerCodec=new ChunkCodec();
    ChunkCodec bodyCodec=new ChunkCodec();
    
    public CompositeBlockCodec() {
        // 0x30: constructed SEQUENCE tag
        this.expectedTag=48;
    }
    
    @Override
    public void encodeTo(DerOutput o) throws CodecException {
        DerOutput t=new DerOutput();
        headerCodec.writeTo(t);
        bodyCodec.writeTo(t);
        t.wrap(expectedTag);
        o.write(t.toByteArray());
    }
    
    @Override
    protected int readContent(byte[] data, int start) {
        int next=headerCodec.decode(data, start);
        // An incomplete header returns its end position at once, so the body is never read from a
        // partial offset.
        if (!headerCodec.complete)
            return next;
        
        next= bodyCodec.decode(data, next);
        if (!bodyCodec.complete)
            return next;
        
        return skipEoc(data, next);
    }    
}
