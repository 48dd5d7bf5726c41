package AlriNor;

/**
 * An asymmetric algorithm.
 */
public abstract class Entity
{
}
