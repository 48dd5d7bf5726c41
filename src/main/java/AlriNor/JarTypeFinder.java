package AlriNor;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

/**
 *
 * The TypeFinder used for Jar files. Jar files are resolved relative to the
 * base path passed to the constructor and loaded through a
 * {@link FileResolver} instance.
 *
 */

class JarTypeFinder
implements TypeFinder {

  private String        basePath;
  private FileResolver fileResolver;

  /**
   * The cache is keyed by the resolved path. Entries are never removed.
   */
  private Hashtable jarCache = new Hashtable();

  /**
   * @param basePath the path against which relative Jar file names are resolved.
   * @param fileResolver the resolver used to load the Jar files.
   */
  public JarTypeFinder(String basePath,
                       FileResolver fileResolver) {

    this.basePath       = basePath;
    this.fileResolver   = fileResolver;
  }



  /**
   * Loads the named class through the class loader of this class.
   * @return the loaded type, or null if the class cannot be found.
   * @throws FeedException2
   */
  public LoadedType loadClass(String className, int extendedTypeFlags) throws FeedException2 {

    LoadedType ret = new LoadedType();
    try {
      // The class is looked up and initialized through this class's own loader. extendedTypeFlags
      // and opened jars play no part.
      ret.type =  Class.forName(className,
                                                      true,
                                                      getClass().getClassLoader());
    } catch (ClassNotFoundException e) {
      // A missing class or a failed class definition yields null. Other errors propagate.
      return null;
    } catch (NoClassDefFoundError e) {
      return null;
    }

    return ret;
  }



  /**
   * Given a URI to a Jar file, will attempt to load/open it.  First, the URI
   * is resolved with respect to the basePath if it is relative.  Then, a look
   * up is made as to whether this Jar file has been opened already.  If found,
   * that's returned.  If not, a new Jar file type finder is constructed off of
   * the resolved URI, and it's added to the cache.
   *
   * @param jarFileName
   * @return the type finder for the Jar file.
   * @throws FeedException2 if the Jar file cannot be loaded.
   */
  public TypeFinder openJar(String jarFileName) throws FeedException2 {

    String processedUrl = basePath;

    // java.io.File decides, so local platform rules apply. For example "lib/a.jar" is resolved
    // against basePath, while "/opt/a.jar" is used as given on Unix.
    if (isRelativePath(jarFileName)) {
      processedUrl = PathResolver.resolve(processedUrl,
                                          jarFileName);
    } else {
      processedUrl = jarFileName;
    }

    JarFileTypeFinder ret     = (JarFileTypeFinder) jarCache.get(processedUrl);

    if (ret == null) {
      try {
        ret = new JarFileTypeFinder(processedUrl, this.fileResolver);
        // A finder is cached only after it opens successfully, so a failed jar is retried on the
        // next call.
        jarCache.put(processedUrl, ret);
      } catch (IOException ohWell) {
        throw new FeedException2("rsb:typefinder",
                                    "Could not load Jar file '" + processedUrl +
                                    "'. Reason: " + ohWell.getMessage());
      }
    }

    return ret;
  }



  private boolean isRelativePath(String dir) {
    File f = new File(dir);
    return !f.isAbsolute();
  }
}
