package AlriNor;

/**
 * An element of the BaseCodec family.
 */
class Asn1Element extends BaseCodec
{
}
