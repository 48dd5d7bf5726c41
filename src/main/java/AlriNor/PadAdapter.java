/*
 * Adds no members; it inherits all behavior from PaddedTransformer unchanged.
 */
package AlriNor;

class PadAdapter extends PaddedTransformer {
}
