package AlriNor;

/**
 * The DigestFactory helpers under their random source name.
 */
public class RandomSource extends DigestFactory
{
}
