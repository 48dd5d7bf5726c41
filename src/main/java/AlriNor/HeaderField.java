package AlriNor;

/**
 * An element of any type (see TrailerBlock).
 */
class HeaderField extends TrailerBlock
{
}
