package AlriNor;

/**
 * Where a template cache writes: its file and its key.
 */
class CacheSettings
{
  private String file;
  private String key;

  public String getFile()
  {
    return file;
  }

  public void setFile(String file)
  {
    this.file = file;
  }

  public String getKey()
  {
    return key;
  }

  public void setKey(String key)
  {
    this.key = key;
  }
}
