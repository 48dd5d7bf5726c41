package AlriNor;

/**
 * RC4: keys of 40 to 2048 bits in steps of 8, no IV.
 */
public class Rc4Cipher extends SymmetricCipher
{
	public Rc4Cipher()
	{
		legalKeySizes = new SizeRange[] { new SizeRange(40, 2048, 8) };
		ivSizes = new SizeRange[] { new SizeRange(0, 0, 0) };
		keyBits = 128;
	}

	@Override
	public CipherEngine createEncryptor(byte[] key, byte[] iv) throws ProviderException
	{
		return new Rc4Transform(key);
	}

	@Override
	public CipherEngine createDecryptor(byte[] key, byte[] iv) throws ProviderException
	{
		return new Rc4Transform(key);
	}

	@Override
	public void generateIv() throws ProviderException
	{
		setIv(new byte[0]);
	}
}
