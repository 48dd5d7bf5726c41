package AlriNor;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;

/** The TypeFinder of one jar file: its classes, with the classes of the class path behind them. */
public class JarFileTypeFinder implements TypeFinder
{
  private File jar;
  private FileResolver fileResolver;
  private URLClassLoader loader;

  // the jar at path (through the resolver if given); a file that is not a jar throws IOException
  public JarFileTypeFinder(String path, FileResolver fileResolver) throws IOException
  {
    this.fileResolver = fileResolver;
    jar = fileResolver == null ? new File(path) : fileResolver.resolveFile(path);
    new JarFile(jar).close();
    loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
  }

  public LoadedType loadClass(String className, int extendedTypeFlags) throws FeedException2
  {
    LoadedType ret = new LoadedType();
    try {
      ret.type = Class.forName(className, true, loader);
    }
    catch (ClassNotFoundException e) {
      return null;
    }
    catch (NoClassDefFoundError e) {
      return null;
    }
    return ret;
  }

  // another jar, a relative name resolved against this jar's folder
  public TypeFinder openJar(String jarFileName) throws FeedException2
  {
    return new JarTypeFinder(jar.getAbsoluteFile().getParent() + File.separator, fileResolver).openJar(jarFileName);
  }
}
