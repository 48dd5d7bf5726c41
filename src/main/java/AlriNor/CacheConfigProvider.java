package AlriNor;

abstract class CacheConfigProvider extends CacheConfig
{
  public CacheConfigProvider(RequestInfo request, String rootDirectory)
  {
    super(request, rootDirectory);
  }
}
