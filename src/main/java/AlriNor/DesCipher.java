package AlriNor;

/**
 * DES: a 64-bit key and a 64-bit block.
 */
public class DesCipher extends SymmetricCipher
{
	public DesCipher()
	{
		legalKeySizes = new SizeRange[] { new SizeRange(64, 64, 0) };
		ivSizes = new SizeRange[] { new SizeRange(64, 64, 0) };
		blockSize = 64;
		ivBits = 64;
		keyBits = 64;
	}

	@Override
	public CipherEngine createEncryptor(byte[] key, byte[] iv) throws ProviderException
	{
		return new CbcIntBlockCipher(key, iv, mode, padding);
	}

	@Override
	public CipherEngine createDecryptor(byte[] key, byte[] iv) throws ProviderException
	{
		return new DecryptorVariant3(key, iv, mode, padding);
	}
}
