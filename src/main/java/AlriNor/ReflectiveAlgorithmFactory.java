/*
 * Loads a provider class by the name given to the constructor, creates an instance of it, and
 * answers each create request by reflectively calling the matching "get…Algorithm" or
 * "getRandomNumberGenerator" method on that instance with the algorithm name as the only argument.
 * The returned object is cast to the type the caller asked for. A lookup or call failure is
 * reported as an AlgorithmException that names the algorithm kind and the requested name.
 */
package AlriNor;

import java.lang.reflect.Method;

/**
 * Algorithm factory that loads another <code>AlgorithmFactory</code> by the
 * class name given to the constructor, and creates the requested algorithms
 * by calling that object's methods through reflection.
 */

class ReflectiveAlgorithmFactory extends AlgorithmFactory
{
  private String providerName="";
  private Object provider=null;

  /**
   * The parameter types are the runtime classes of the arguments, so getMethod only finds a public
   * method whose declared parameter types are exactly those classes. For example, a String name
   * matches getHashAlgorithm(String) but not getHashAlgorithm(Object). A null argument makes
   * getClass fail, and that failure is caught below like any other.
   */
  private static Object invokeMethod(Object obj, String method, Object[] params) throws AlgorithmException
  {
    Class[] parameterTypes=new Class[0];

    try
    {
      if (params != null)
      {
        parameterTypes=new Class[params.length];
      
        for (int i=0; i < params.length; i++)
        {
          parameterTypes[i]=params[i].getClass();
        }
      }

      Class objClass=obj.getClass();

      Method objMethod=objClass.getMethod(method, parameterTypes);

      return objMethod.invoke(obj, params);
    }
    catch (Exception e)
    {
      throw new AlgorithmException("Could not call method \""+method + "\": method does not exist.");
    }
  }

  private static Object createInstance(Object provider, String method, String name, String algorithmType) throws AlgorithmException
  {
    try
    {
      // The message from invokeMethod is wrapped again, so the final text names both the method
      // and the requested algorithm.
      return ReflectiveAlgorithmFactory.invokeMethod(provider, method, new Object[]{name});
    }
    catch (Exception e)
    {
      throw new AlgorithmException("Could not create instance of "+algorithmType+" \"" + name + "\": " + CryptoException2.describe(e));
    }
  }
  
  public ReflectiveAlgorithmFactory(String providerName) throws Exception
  {
    // Class.forName and the instantiation are not caught here, so a missing or unusable provider
    // class makes the constructor throw.
    Class provider=Class.forName(providerName);

    this.provider=instantiate(provider);
    this.providerName=providerName;
  }

  @Override
  public String getName()
  {
    return providerName;
  }

  @Override
  public Entity createAsymmetricAlgorithm(String algorithm) throws AlgorithmException
  {
    // The cast is outside the try blocks, so a provider that returns the wrong type causes a
    // ClassCastException rather than an AlgorithmException.
    return (Entity)createInstance(provider, "getAsymmetricAlgorithm", algorithm, "asymmetric algorithm");
  }

  @Override
  public HashFunction createHashAlgorithm(String algorithm) throws AlgorithmException
  {
    return (HashFunction)createInstance(provider, "getHashAlgorithm", algorithm, "hash algorithm");
  }

  @Override
  public KeyedHashAlgorithm createKeyedHashAlgorithm(String algorithm) throws AlgorithmException
  {
    return (KeyedHashAlgorithm)createInstance(provider, "getKeyedHashAlgorithm", algorithm, "keyed hash algorithm");
  }

  @Override
  public RandomNumberGenerator createRandomNumberGenerator(String algorithm) throws AlgorithmException
  {
    return (RandomNumberGenerator)createInstance(provider, "getRandomNumberGenerator", algorithm, "random number generator");
  }

  @Override
  public SymmetricCipher createSymmetricAlgorithm(String algorithm) throws AlgorithmException
  {
    return (SymmetricCipher)createInstance(provider, "getSymmetricAlgorithm", algorithm, "symmetric algorithm");
  }
}
