package AlriNor;

/**
 * An element of any type (the second element of TwoPartCodec).
 */
class BodyElement extends RequestCore
{
}
