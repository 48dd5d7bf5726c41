package AlriNor;

/** The first element of a StreamCodec: an element of any type. */
class DeflateStage extends BerElement
{
}
