/*
 * Pair type that passes both values unchanged to BasePair's constructor.
 */
package AlriNor;

public class GmailPair extends BasePair{

  public GmailPair(Object first, Object second)
  {
    super(first, second);
  }
}
