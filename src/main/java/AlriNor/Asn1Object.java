package AlriNor;

/**
 * An ASN.1 element on a DerBuffer (see AsnElement).
 */
abstract class Asn1Object extends AsnElement
{
}
