package AlriNor;

/**
 * The connection under the name the engine's files use.
 */
public class Table extends ConnectionProperties
{
}
