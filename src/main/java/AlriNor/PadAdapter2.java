/*
 * Empty subclass; all of its behavior comes unchanged from PaddedTransformer.
 */
package AlriNor;

class PadAdapter2 extends PaddedTransformer
{
}
