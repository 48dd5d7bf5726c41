package AlriNor;

/**
 * An entry listed in a packet header.
 */
class Entry
{
}
