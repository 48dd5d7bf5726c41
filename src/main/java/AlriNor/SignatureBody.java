/*
 * Encodes and decodes a DER structure tagged 0x30 that holds four sections in fixed order.
 * encodeTo writes all four into a temporary buffer, applies the tag and copies the bytes out.
 * readContent decodes them in the same order and stops at the first one not found, returning the
 * offset reached.
 */
package AlriNor;

class SignatureBody extends BaseCodec
{
    RequestBase sectionOne = new RequestBase();
    SignatureSectionA sectionTwo = new SignatureSectionA();
    SectionEncoder sectionThree = new SectionEncoder();
    GmailBase2 sectionFour = new GmailBase2();

    public SignatureBody()
    {
        super();

        tag = 0x30;
    }

    @Override
    public void encodeTo(DerOutputBuffer derOut) throws AsnException
    {
        DerOutputBuffer derTemp = new DerOutputBuffer();
        sectionOne.encodeTo(derTemp);
        sectionTwo.encodeTo(derTemp);
        sectionThree.encodeTo(derTemp);
        sectionFour.encodeTo(derTemp);
        // A DER header needs the total content length, so the sections are gathered in derTemp
        // before the tag is applied.
        derTemp.applyTag(tag);
        derOut.write(derTemp.toByteArray());
    }

    @Override
    protected int readContent(byte[] data, int offset)
    {
        // stop at the first section that is not found
        offset = sectionOne.decode(data, offset);
        if (!sectionOne.found)
        {
            // A missing first section returns at once, leaving the later three undecoded.
            return offset;
        }
        else
        {
            offset = sectionTwo.decode(data, offset);
            if (!sectionTwo.found)
            {
                return offset;
            }
            else
            {
                offset = sectionThree.decode(data, offset);
                if (!sectionThree.found)
                {
                    return offset;
                }
                else {
                    offset = sectionFour.decode(data, offset);
                    if (!sectionFour.found)
                    {
                        return offset;
                    }
                    else
                    {
                        // readEnd is reached only when all four sections were found.
                        return readEnd(data, offset);
                    }
                }
            }
        }
    }
}
