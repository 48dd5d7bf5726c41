package AlriNor;

/**
 * An element of any type (the key OCTET STRING of ChainedCodec).
 */
class TrailerCodec extends ChunkCodec
{
}
