package AlriNor;

import java.io.File;
import java.io.IOException;

/** Gives the local file a path or URL names. */
public interface FileResolver
{
  public File resolveFile(String path) throws IOException;
}
