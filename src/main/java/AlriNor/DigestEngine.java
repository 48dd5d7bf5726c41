package AlriNor;

/**
 * A hash function (the HashFunction base under its engine name).
 */
public abstract class DigestEngine extends HashFunction
{
}
