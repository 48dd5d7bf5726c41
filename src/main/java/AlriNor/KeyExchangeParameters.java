package AlriNor;

/**
 * The key exchange parameters agreed for a TLS session.
 */
class KeyExchangeParameters
{
	int keySize;

	public int getKeySize()
	{
		return keySize;
	}
}
