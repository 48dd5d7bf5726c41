package AlriNor;

/**
 * Handles the encoding and decoding of a section made of a header
 * section and a payload section.
 */
class SectionCodec extends BerDecoder {

    /** The header section. */
    HeaderSectionCodec headerSection = new HeaderSectionCodec();

    /** The payload section encoding. */
    PayloadSectionCodec payloadSection = new PayloadSectionCodec();

   
    /**
     * Constructs a new section codec.
     */
    public SectionCodec() {
	    tag = 48;
    }
    
    /**
     * Writes the contents to a buffer.
     */
    @Override
    public void writeTo(AsnWriter buf) throws FeedException {
        
        // write the contents of our records
        AsnWriter records = new AsnWriter();
        // Both sections go into one writer so the tag wraps them together. Header before payload
        // matches the order in decodeContent.
        headerSection.writeTo(records);
        payloadSection.writeTo(records);
        records.wrapWithTag(tag);
        
        byte[] buffer = records.toByteArray();
        
        // write us out
        buf.write(buffer);
    }
    
    /**
     * Decodes both sections, then the end of the contents.
     */
    @Override
	protected int decodeContent(byte[] src, int start) {
	    
        int pos = start;

        pos = headerSection.decodeFrom(src, pos);
        // Stops at the first incomplete section and returns the position reached, leaving the end
        // of contents unread.
        if (!headerSection.complete) {
            return pos;
        }
        
        pos = payloadSection.decodeFrom(src, pos);
        if (!payloadSection.complete) {
            return pos;
        }
    	
        return skipEndOfContents(src, pos);
	}

}
