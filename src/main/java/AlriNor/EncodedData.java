package AlriNor;

/**
 * The DER bytes of an encoded element.
 */
class EncodedData extends ByteHolder
{
}
