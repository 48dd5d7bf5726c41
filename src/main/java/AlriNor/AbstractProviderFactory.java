package AlriNor;

public abstract class AbstractProviderFactory
{
  public abstract ServiceProvider create();
}
