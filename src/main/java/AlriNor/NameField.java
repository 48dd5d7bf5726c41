package AlriNor;

/**
 * An element of any type (see TrailerBlock).
 */
class NameField extends TrailerBlock
{
}
