package AlriNor;

/**
 * A cryptographic service provider: hash, keyed hash, random and symmetric algorithms by name.
 */
abstract class CryptoProviderBase
{
	public abstract String getProviderName();

	public abstract HashFunction createHash(String algorithmName) throws CryptoProviderException;

	public abstract KeyedHashBase createMac(String algorithmName) throws CryptoProviderException;

	public abstract ByteSink2 createRandom(String algorithmName) throws CryptoProviderException;

	public abstract SymmetricAlgorithm createSymmetric(String algorithmName) throws CryptoProviderException;
}
