package AlriNor;

/**
 * The path of a local file a request's response goes to ("" for none).
 */
public class LocalFileSpec
{
  private String path = "";

  public String getText()
  {
    return path;
  }

  public void setText(String path)
  {
    this.path = path == null ? "" : path;
  }

  public int length()
  {
    return path.length();
  }

  public void clear()
  {
    path = "";
  }

  public void copyFrom(LocalFileSpec other)
  {
    path = other.path;
  }

  public String getPath()
  {
    return path;
  }

  public void setPath(String path)
  {
    setText(path);
  }

  public int getLength()
  {
    return path.length();
  }

  // the name of the file without its folder
  public String getFileName()
  {
    return new java.io.File(path).getName();
  }
}
