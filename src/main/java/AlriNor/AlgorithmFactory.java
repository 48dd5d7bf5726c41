package AlriNor;

/**
 * Creates algorithms by name.
 */
public abstract class AlgorithmFactory
{
	public abstract String getName();

	public abstract Entity createAsymmetricAlgorithm(String algorithm) throws AlgorithmException;

	public abstract HashFunction createHashAlgorithm(String algorithm) throws AlgorithmException;

	public abstract KeyedHashAlgorithm createKeyedHashAlgorithm(String algorithm) throws AlgorithmException;

	public abstract RandomNumberGenerator createRandomNumberGenerator(String algorithm) throws AlgorithmException;

	public abstract SymmetricCipher createSymmetricAlgorithm(String algorithm) throws AlgorithmException;

	/**
	 * Creates an object of the class with its constructor without arguments.
	 */
	protected static Object instantiate(Class type) throws AlgorithmException
	{
		try
		{
			return type.getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new AlgorithmException("Could not create an instance of " + type.getName() + ": " + CryptoException.describe(e));
		}
	}
}
