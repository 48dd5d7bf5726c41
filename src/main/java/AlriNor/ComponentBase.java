package AlriNor;

/**
 * The symmetric algorithm base under its component name.
 */
public abstract class ComponentBase extends SymmetricAlgorithm
{
}
