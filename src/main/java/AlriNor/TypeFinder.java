package AlriNor;

/** Finds classes by name: in the class path, or in the jars it opens. */
public interface TypeFinder
{
  // the class, null if it is not found
  public LoadedType loadClass(String className, int extendedTypeFlags) throws FeedException2;

  // the finder of a jar, a relative name resolved against the finder's base path
  public TypeFinder openJar(String jarFileName) throws FeedException2;
}
