package AlriNor;

/**
 * The DigestFactory helpers under their utility name.
 */
public class DigestUtil extends DigestFactory
{
}
