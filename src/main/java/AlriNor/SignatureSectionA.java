/*
 * Encodes and decodes a two-section DER structure tagged 0x30, following the same write-then-tag
 * and stop-at-first-missing pattern as its parent structure. The first section is read with
 * decodeAt and checked through complete, and the second with decode and found.
 */
package AlriNor;

class SignatureSectionA extends BaseCodec
{
    EncoderFilter sectionOne = new EncoderFilter();
    FieldEncoder sectionTwo = new FieldEncoder();

    public SignatureSectionA()
    {
        tag = 0x30;
    }

    @Override
    public void encodeTo(DerOutputBuffer derOut) throws AsnException
    {
        DerOutputBuffer derTemp = new DerOutputBuffer();
        sectionOne.encodeTo(derTemp);
        sectionTwo.encodeTo(derTemp);
        derTemp.applyTag(tag);
        derOut.write(derTemp.toByteArray());
    }

    @Override
    protected int readContent(byte[] data, int offset)
    {
        // stop at the first section that is not found
        offset = sectionOne.decodeAt(data, offset);
        if (!sectionOne.complete)
        {
            return offset;
        }
        else
        {
            // Only reached when the first section finished decoding.
            offset = sectionTwo.decode(data, offset);
            if (!sectionTwo.found)
            {
                return offset;
            }
            else
            {
                return readEnd(data, offset);
            }
        }
    }
}
