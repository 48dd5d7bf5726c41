package AlriNor;

/**
 * An element of any type (see HeaderBlock).
 */
class ValueField extends HeaderBlock
{
}
