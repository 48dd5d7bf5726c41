package AlriNor;

/**
 * Cloneable root of value classes.
 */
public abstract class ObjectBase implements Cloneable
{
}
