package AlriNor;

/**
 * An element of any type (see HeaderBlock).
 */
class NameField extends HeaderBlock
{
}
