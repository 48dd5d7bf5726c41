package AlriNor;

/**
 * A byte buffer holding a component's input data.
 */
public class ByteStore extends TextBuffer
{
}
