package AlriNor;

/**
 * A symmetric algorithm: its sizes, key, IV, mode and padding, and the transforms it creates.
 */
public abstract class SymmetricAlgorithm
{
	protected SizeRange[] legalKeySizes;

	protected SizeRange[] keySizes;

	protected SizeRange[] ivSizes;

	protected int keySize;

	protected int keyBits;

	protected int ivBits;

	protected int saltBits;

	protected int blockSize;

	/**
	 * 1 CBC, 2 ECB, 3 OFB, 4 CFB.
	 */
	protected int mode = 1;

	/**
	 * 1 none, 2 PKCS7, 3 zeros, 4 ANSI X.923, 5 ISO 10126.
	 */
	protected int padding = 2;

	protected int tagSize;

	protected byte[] key;

	protected byte[] iv;

	/**
	 * The names some specs give the block sizes, the feedback size, the key and IV sizes,
	 * the mode and the padding; each spec reads the names it sets.
	 */
	protected SizeRange[] legalBlockSizes;

	protected int feedbackSize;

	protected int keyLength;

	protected int ivLength;

	protected int blockBits;

	protected int cipherMode = 1;

	protected int paddingMode = 2;

	protected int rounds = 1;

	protected int variantA = 1;

	protected int variantB = 2;

	public abstract CipherEngine createEncryptor(byte[] key, byte[] iv) throws ProviderException;

	public abstract CipherEngine createDecryptor(byte[] key, byte[] iv) throws ProviderException;

	/**
	 * A random key of keyBits.
	 */
	public void generateKey() throws ProviderException
	{
		setKey(DigestFactory.generateBytes(keyBits / 8));
	}

	/**
	 * A random IV of ivBits.
	 */
	public void generateIv() throws ProviderException
	{
		setIv(DigestFactory.generateBytes(ivBits / 8));
	}

	public void setKey(byte[] key) throws ProviderException
	{
		this.key = (byte[]) key.clone();
	}

	public void setIv(byte[] iv) throws ProviderException
	{
		this.iv = (byte[]) iv.clone();
	}

	public void setIV(byte[] iv) throws ProviderException
	{
		setIv(iv);
	}

	/**
	 * Sets the low bit of each of the 8 DES key bytes at offset so that the byte has odd parity.
	 */
	protected void fixParity(byte[] key, int offset)
	{
		for (int i = offset; i < offset + 8; i++)
		{
			int b = key[i] & 0xFE;
			key[i] = (byte) (b | (Integer.bitCount(b) + 1) % 2);
		}
	}
}
