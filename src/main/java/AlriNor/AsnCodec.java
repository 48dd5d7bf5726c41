package AlriNor;

/**
 * An ASN.1 element on a DerBuffer (see AsnElement).
 */
abstract class AsnCodec extends AsnElement
{
}
