package AlriNor;

/**
 * A keyed hash algorithm (the KeyedHashBase base under its algorithm name).
 */
public abstract class KeyedHashAlgorithm extends KeyedHashBase
{
}
