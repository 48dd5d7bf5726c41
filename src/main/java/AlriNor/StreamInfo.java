package AlriNor;

/**
 * Told of every part an encoder writes to its stream.
 */
interface StreamInfo extends ByteSink
{
}
