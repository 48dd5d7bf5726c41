package AlriNor;

/**
 * An element of any type (see HeaderBlock).
 */
class BodyBlock extends HeaderBlock
{
}
