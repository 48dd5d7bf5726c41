/*
 * Callback that receives an integer index through handleIndex.
 */
package AlriNor;

public abstract interface IndexCallback
{
  public abstract void handleIndex(int index);
}
