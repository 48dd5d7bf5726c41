/*
 * Decodes and encodes three required stages followed by an optional stage, which is present only
 * when its first byte is 0xA0. Decoding returns early while a stage is incomplete, so a later call
 * can resume; each stage keeps its own complete flag.
 */
package AlriNor;

class ChainedCodec extends BerDecoder2
{
    RequestBase firstStage = new RequestBase();
    
    HeaderCodec secondStage = new HeaderCodec();
    
    TrailerCodec thirdStage = new TrailerCodec();
    
    CheckTagCodec optionalStage = new CheckTagCodec();
    
    /**
     * Set once the byte after the third stage has been inspected, so the marker test runs only
     * once.
     */
    private boolean checked = false;
    
    public ChainedCodec()
    {
        expectedTag = 0x30;
        
        optionalStage.setCheckTag(false);
        optionalStage.tag = 0xA0;
    }
    
    @Override
    public void encodeTo(DerOutput out) throws AsnException
    {
        DerOutput tmp = new DerOutput();
        
        firstStage.encodeTo(tmp);
        secondStage.encodeTo(tmp);
        thirdStage.encodeTo(tmp);
        
        // The optional stage is written only when its check flag is set; the constructor clears
        // the flag and detectMarker sets it.
        if(optionalStage.isCheckTag())
        {
            optionalStage.setTag(0xA0);
            optionalStage.encodeTo(tmp);
        }
        
        tmp.writeTag(expectedTag);
        
        out.writeBytes(tmp.toByteArray());
    }
    
    @Override
    protected int readContent(byte[] buffer, int pos)
    {
        int endMark = pos + length;
            
        pos = firstStage.decodeAt(buffer, pos);

        if(!firstStage.complete)
            return pos;

        pos = secondStage.decodeAt(buffer, pos);

        if(!secondStage.complete)
            return pos;

        pos = thirdStage.decodeAt(buffer, pos);
        
        if(!thirdStage.complete)
            return pos;
        
        // If this element's content ends right after the third stage, the optional stage is
        // absent.
        if(pos == endMark)
            return skipEoc(buffer, pos);
        
        // the next stage is optional and it might not be present
        if(!checked)
        {
            if(pos < buffer.length)
            {
                detectMarker(buffer, pos);
            }
            else
            {
                // With no byte left to inspect, checked stays false, so a later call looks again.
                return pos;
            }
        }
    
        if (optionalStage.isCheckTag())
        {
           pos = optionalStage.decodeAt(buffer, pos);
        }
        
        return skipEoc(buffer, pos);
    }
    
    private void detectMarker(byte[] buffer, int pos)
    {
        int tag = readByte(buffer, pos);
        
        if(tag == 0xA0)
        {
            optionalStage.setCheckTag(true);
        }
        
        checked = true;
    }
}
