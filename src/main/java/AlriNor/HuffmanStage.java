package AlriNor;

/** The second element of a StreamCodec: an element of any type. */
class HuffmanStage extends BerElement
{
}
