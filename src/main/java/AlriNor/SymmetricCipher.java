package AlriNor;

/**
 * The symmetric algorithm base under its provider name.
 */
public abstract class SymmetricCipher extends SymmetricAlgorithm
{
}
