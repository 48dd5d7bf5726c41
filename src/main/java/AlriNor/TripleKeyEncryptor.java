package AlriNor;

/**
 * Triple DES encryption: the three-key transform under its encryptor name.
 */
class TripleKeyEncryptor extends TripleKeyBlockCipher
{
	TripleKeyEncryptor(byte[] key, byte[] iv, int mode, int padding)
	{
		super(key, iv, mode, padding);
	}
}
