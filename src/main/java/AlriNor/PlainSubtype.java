/*
 * Adds nothing to SubtypeBase and inherits all of its behaviour unchanged.
 */
package AlriNor;

public class PlainSubtype extends SubtypeBase
{
}
