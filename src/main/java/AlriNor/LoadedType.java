package AlriNor;

/** A class a TypeFinder loaded. */
public class LoadedType
{
  public Class type;
}
