package AlriNor;

/**
 * The DigestFactory helpers under their crypto utility name.
 */
public class CryptoUtil extends DigestFactory
{
}
