/*
 * Pair of two objects; the constructor only passes both values to PairBase.
 */
package AlriNor;

public class ObjectPair2 extends PairBase
{

 public ObjectPair2(Object first, Object second) {
  super(first, second);
 }
}
