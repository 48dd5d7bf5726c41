package AlriNor;

public class BufferEntry
{
}
