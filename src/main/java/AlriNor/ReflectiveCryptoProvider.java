/*
 * Wraps an object of a class named at runtime as a CryptoProvider by calling its factory methods
 * through reflection. The constructor loads and instantiates the class. Each create method passes
 * a method name such as getHashAlgorithm and the algorithm name to createInstance, then casts the
 * result to the expected type. Failures in lookup or invocation become ProviderException.
 */
package AlriNor;

import java.lang.reflect.Method;

class ReflectiveCryptoProvider extends CryptoProvider {
    private String providerName = "";
    private Object provider = null;

    private static Object  invokeMethod(Object target, String name, Object args[])
        throws ProviderException
    {
        try {
            // Parameter types come from the runtime classes of the arguments, so getMethod finds
            // only a public method whose declared types match those classes exactly. A null
            // argument makes getClass throw, which the catch below handles.
            Class[] argTypes = new Class[0];
            if (args != null) {
                argTypes = new Class[args.length];
                for (int argc = 0; argc < args.length; argc++)
                    argTypes[argc] = args[argc].getClass();
            }
            Method m = target.getClass().getMethod(name, argTypes);
            return m.invoke(target, args);
        }
        catch (Exception e) {
            // Any exception from lookup or from the invoked method itself is reported with this
            // one message.
            throw new ProviderException("Could not call method \"" + name +
                                        "\": method does not exist.");
        }
    }

    private static Object createInstance(Object target, String methodName, String name,
                                         String algType)
        throws ProviderException
    {
        try {
            // The factory method is called with a single String argument, the algorithm name. Any
            // failure is rewrapped with the algorithm kind and a description of the cause.
            return invokeMethod(target, methodName, new Object[] { name });
        }
        catch (Exception e) {
            throw new ProviderException("Could not create instance of " + algType +
                                        " \"" + name +
                                        "\": " + CryptoException.describe(e));
        }
    }

    public ReflectiveCryptoProvider(String providerName) throws Exception {
        // Class.forName throws if the class cannot be loaded, so the constructor fails before the
        // name is stored.
        provider = instantiate(Class.forName(providerName));
        this.providerName = providerName;
    }

    @Override
    public String getName() {
        return this.providerName;
    }

    @Override
    public AsymmetricAlgorithm createAsymmetricAlgorithm(String name)
        throws ProviderException
    {
        // The cast runs outside the try in createInstance, so a wrong return type surfaces as
        // ClassCastException rather than ProviderException.
        return (AsymmetricAlgorithm) createInstance(provider, "getAsymmetricAlgorithm", name,
                                                    "asymmetric algorithm");
    }

    @Override
    public DigestEngine createHashAlgorithm(String name) throws ProviderException {
        return (DigestEngine) createInstance(provider, "getHashAlgorithm", name,
                                               "hash algorithm");
    }

    @Override
    public KeyedHashAlgorithm createKeyedHashAlgorithm(String name) throws ProviderException {
        return (KeyedHashAlgorithm) createInstance(provider, "getKeyedHashAlgorithm", name,
                                               "keyed hash algorithm");
    }

    @Override
    public RandomNumberGenerator createRandomNumberGenerator(String name) throws
        ProviderException
    {
        return (RandomNumberGenerator) createInstance(provider, "getRandomNumberGenerator", name,
                                               "random number generator");
    }

    @Override
    public SymmetricAlgorithm createSymmetricAlgorithm(String name) throws ProviderException {
        return (SymmetricAlgorithm) createInstance(provider, "getSymmetricAlgorithm", name,
                                               "symmetric algorithm");
    }
}
