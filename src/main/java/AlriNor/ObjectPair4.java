/*
 * Pair whose constructor hands both objects straight to PairBase, adding nothing else.
 */
package AlriNor;

public class ObjectPair4 extends PairBase {

	public ObjectPair4(Object p1, Object p2) {
		super(p1, p2);
	}

}
