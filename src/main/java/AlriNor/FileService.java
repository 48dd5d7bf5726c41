package AlriNor;

import java.io.IOException;

/**
 * The files of the host an op runs in.
 */
public interface FileService
{
  // the name of the file at the path, without its folders
  public String getFileName(String path) throws IOException;
}
