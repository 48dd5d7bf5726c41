/*
 * Holds a value with its kind and label, and a flag byte whose bits 0x1 and 0x2 are tested.
 */
package AlriNor;

public class FlagHolder
{
  public Value kind;
  public Object value;
  public String label;
  public byte flags;

  public boolean hasFirstFlag()
  {
    return (flags & 0x1)>0;
  }

  public boolean hasSecondFlag()
  {
    return (flags & 0x2)>0;
  }
}
