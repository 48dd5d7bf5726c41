package AlriNor;

/**
 * AES: keys of 128, 192 or 256 bits and a 128-bit block.
 */
public class AesCipher extends SymmetricCipher
{
	public AesCipher()
	{
		legalKeySizes = new SizeRange[] { new SizeRange(128, 256, 64) };
		ivSizes = new SizeRange[] { new SizeRange(128, 128, 0) };
		blockSize = 128;
		ivBits = 128;
		keyBits = 256;
	}

	@Override
	public CipherEngine createEncryptor(byte[] key, byte[] iv) throws ProviderException
	{
		return new CipherStream(key, iv, mode, padding);
	}

	@Override
	public CipherEngine createDecryptor(byte[] key, byte[] iv) throws ProviderException
	{
		return new DecryptorVariant0(key, iv, mode, padding);
	}
}
