package AlriNor;

/**
 * A message digest.
 */
public interface Digest
{
}
