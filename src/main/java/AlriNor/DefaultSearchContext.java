/*
 * Adds no members of its own; it is a named subtype of BerDecoder.
 */
package AlriNor;

class DefaultSearchContext
    extends BerDecoder
{
}
