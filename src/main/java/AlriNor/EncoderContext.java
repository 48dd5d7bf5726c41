package AlriNor;

// Marker interface: the context an encoder is created in.
interface EncoderContext
{
}
