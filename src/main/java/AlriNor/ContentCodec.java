package AlriNor;

/**
 * The content element EncoderFilter wraps, of any type.
 */
class ContentCodec extends ChunkCodec
{
}
