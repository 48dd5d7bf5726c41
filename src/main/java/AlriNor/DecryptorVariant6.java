package AlriNor;

/**
 * RC4 as a Decryptor: a stream cipher, so one byte is a block, with no chaining, IV or padding; each byte is
 * XORed with the next byte of Rc4Transform's key stream. The mode and padding passed are not used.
 */
class DecryptorVariant6 extends Decryptor
{
	private Rc4Transform stream;

	DecryptorVariant6(byte[] key, byte[] iv, int mode, int padding) throws CipherException
	{
		super(null, 1, 1, 2, 1);
		stream = new Rc4Transform(key);
	}

	@Override
	protected void processBlock() throws Exception
	{
		block[0] ^= stream.next();
	}
}
