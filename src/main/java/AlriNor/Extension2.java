package AlriNor;

/**
 * An extension carried by an attribute.
 */
class Extension2
{
}
