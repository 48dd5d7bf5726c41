/*
 * Sets up a block cipher provider with 128-bit blocks, keys of 128 to 256 bits in 8-bit steps and
 * a 256-bit default key, and passes the current mode and padding to each encryptor or decryptor
 * transform it creates.
 */
package AlriNor;

public class AesKeyBuilder extends AbstractConnector
{
	public AesKeyBuilder()
	{
		super();
        legalKeySizes = new KeySizeRange[]{new KeySizeRange(128, 256, 8)};
        legalBlockSizes = new KeySizeRange[]{new KeySizeRange(128, 128, 0)};
        blockSize = 128;
        feedbackSize = 128;
        keySize = 256;
        mode = 1;
        padding = 1;
	}

	@Override
	public CryptoTransform createDecryptor(byte[] key, byte[] iv) throws CryptographicException
	{
		return new DecryptorVariant9(key, iv, mode, padding);
	}

	@Override
	public CryptoTransform createEncryptor(byte[] key, byte[] iv) throws CryptographicException
	{
		return new EncryptorTransform(key, iv, mode, padding);
	}

	@Override
	public void generateKey() throws CryptographicException
	{
		// The key length is keySize in bytes, so the default 256 gives 32 random bytes; the IV
		// below uses feedbackSize instead, where 128 gives 16.
		setKey(CryptoUtil.randomBytes(keySize / 8));
	}

	@Override
	public void generateIv() throws CryptographicException
	{
		setIV(CryptoUtil.randomBytes(feedbackSize / 8));
	}

	@Override
	public void setKey(byte[] key) throws CryptographicException
	{
		super.setKey(key);
	}
}
