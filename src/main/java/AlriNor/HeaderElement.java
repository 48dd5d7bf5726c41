package AlriNor;

/**
 * An element of any type (the first element of TwoPartCodec).
 */
class HeaderElement extends RequestCore
{
}
