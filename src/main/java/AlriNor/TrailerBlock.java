package AlriNor;

/**
 * An element of any type (see HeaderBlock).
 */
class TrailerBlock extends HeaderBlock
{
}
