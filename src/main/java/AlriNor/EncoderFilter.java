/*
 * Wraps a ContentCodec that does the encoding and decoding. decodeAt copies its complete flag, so
 * once decoding is finished later calls return the position unchanged.
 */
package AlriNor;

class EncoderFilter extends BerDecoder2
{
    ContentCodec encoder = new ContentCodec();
    
    @Override
    public void encodeTo(DerOutput out) throws AsnException
    {
        encoder.encodeTo(out);
    }
    
    @Override
    public int decodeAt(byte[] buffer, int pos) throws AsnException
    {
        if(complete)
            return pos;
    
        pos = encoder.decodeAt(buffer, pos);
        
        complete = encoder.complete;
        
        return pos;
    }
}
