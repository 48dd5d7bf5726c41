package AlriNor;

/**
 * XXTEA (corrected block TEA): a 128-bit key; the block is as long as the IV, 64 bits by default.
 */
public class XxteaCipher extends SymmetricCipher
{
	public XxteaCipher()
	{
		legalKeySizes = new SizeRange[] { new SizeRange(128, 128, 0) };
		ivSizes = new SizeRange[] { new SizeRange(64, 64, 0) };
		blockSize = 64;
		ivBits = 64;
		keyBits = 128;
	}

	@Override
	public CipherEngine createEncryptor(byte[] key, byte[] iv) throws ProviderException
	{
		return new XxteaEncryptor(key, iv, mode, padding);
	}

	@Override
	public CipherEngine createDecryptor(byte[] key, byte[] iv) throws ProviderException
	{
		return new KeyedBlockCipher2(key, iv, mode, padding);
	}
}
