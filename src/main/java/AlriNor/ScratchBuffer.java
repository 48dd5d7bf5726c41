package AlriNor;

/**
 * Text a parser puts aside while it reads.
 */
class ScratchBuffer extends TextBuffer
{
}
