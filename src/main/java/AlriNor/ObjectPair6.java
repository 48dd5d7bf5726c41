/*
 * Pair of two objects, handed unchanged to ObjectPairBase's constructor.
 */
package AlriNor;

public class ObjectPair6 extends ObjectPairBase
{
	public ObjectPair6(final Object first, final Object second) {
		super(first, second);
	}
}
