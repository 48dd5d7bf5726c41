/*
 * Holds two arbitrary objects, handing both unchanged to PairBase2's constructor.
 */
package AlriNor;

public class BinaryPair extends PairBase2 {

	public BinaryPair(Object left, Object right) {
		super(left, right);
	}

}
