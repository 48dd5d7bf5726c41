/*
 * Pair of two objects whose behaviour all comes from PairBase.
 */
package AlriNor;

public class ObjectPair3 extends PairBase
{
    public ObjectPair3(Object first, Object second) 
    {
		super(first, second);
    }
}
