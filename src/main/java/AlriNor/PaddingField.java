package AlriNor;

/**
 * An optional element of any type (the attributes SET of a bag).
 */
class PaddingField extends OptionalElement
{
}
