package AlriNor;

/** The payload section of a SectionCodec: an element of any type. */
class PayloadSectionCodec extends BerElement
{
}
