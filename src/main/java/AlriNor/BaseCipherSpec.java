package AlriNor;

/**
 * The symmetric algorithm base under its cipher spec name.
 */
public abstract class BaseCipherSpec extends SymmetricAlgorithm
{
}
