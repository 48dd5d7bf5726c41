package AlriNor;

/**
 * The base of the signature algorithms a factory creates by name.
 */
public abstract class SignatureAlgorithm
{
}
