package AlriNor;

/**
 * The second element of CodecChain, of any type.
 */
class TailCoder extends RequestCore
{
}
