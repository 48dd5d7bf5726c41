/*
 * Adds nothing to ObjectPair; the constructor passes both objects straight to it.
 */
package AlriNor;

public class ObjectPair5 extends ObjectPair
    {
    public ObjectPair5(Object o1, Object o2)
        {
        super(o1, o2);
        }
    }
