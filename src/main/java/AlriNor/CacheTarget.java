package AlriNor;

/**
 * A table whose rows are cached: its name and its cache.
 */
class CacheTarget
{
  private String name;
  private CacheElement cache = new CacheElement();

  public CacheTarget(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public CacheElement getCache()
  {
    return cache;
  }
}
