package AlriNor;

/**
 * A hash algorithm (the HashFunction base under its algorithm name).
 */
public abstract class HashAlgorithmBase extends HashFunction
{
}
