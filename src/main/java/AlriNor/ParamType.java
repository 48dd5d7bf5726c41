package AlriNor;

/**
 * The type information of a parameter entry.
 */
class ParamType
{
}
