package AlriNor;

/**
 * The settings an entry factory is called with.
 */
public class ParseOptions
{
}
