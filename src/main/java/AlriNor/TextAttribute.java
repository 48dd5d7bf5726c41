/*
 * Encoding element holding a text value. It is written with the current tag; on decode the content
 * becomes text and the tag actually read replaces the default.
 */
package AlriNor;

class TextAttribute extends BerDecoder
{
    String text = "";
    
    public TextAttribute()
    {
        tag = 23;
        setCheckTag(false);
    }
    
    @Override
    public void writeTo(AsnWriter out) throws CryptoException2
    {
        out.writeElement(ByteUtil2.toBytes(text), tag);
    }
    
    @Override
    protected void onComplete()
    {
        text = ByteUtil2.toText(content);
        tag = readTag;
    }
}
