package AlriNor;

/**
 * Blowfish: keys of 32 to 448 bits in steps of 8 and a 64-bit block.
 */
public class BlowfishCipherSpec extends SymmetricCipher
{
	public BlowfishCipherSpec()
	{
		legalKeySizes = new SizeRange[] { new SizeRange(32, 448, 8) };
		ivSizes = new SizeRange[] { new SizeRange(64, 64, 0) };
		blockSize = 64;
		ivBits = 64;
		keyBits = 128;
	}

	@Override
	public CipherEngine createEncryptor(byte[] key, byte[] iv) throws ProviderException
	{
		return new BlowfishEncryptor(key, iv, mode, padding);
	}

	@Override
	public CipherEngine createDecryptor(byte[] key, byte[] iv) throws ProviderException
	{
		return new BlowfishCipher(key, iv, mode, padding);
	}
}
