package AlriNor;

/** The header section of a SectionCodec: an element of any type. */
class HeaderSectionCodec extends BerElement
{
}
