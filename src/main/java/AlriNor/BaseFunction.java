package AlriNor;

/**
 * The base of the script attribute formatters.
 */
public abstract class BaseFunction implements Formatter {
}
