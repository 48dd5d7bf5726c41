package AlriNor;

/**
 * An element of any type (see HeaderBlock).
 */
class HeaderField extends HeaderBlock
{
}
