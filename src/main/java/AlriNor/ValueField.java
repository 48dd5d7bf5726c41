package AlriNor;

/**
 * An element of any type (see TrailerBlock).
 */
class ValueField extends TrailerBlock
{
}
