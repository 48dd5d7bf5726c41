package AlriNor;

/**
 * RC2 encryption of 8-byte blocks.
 */
class EncryptEngine extends BlockCipherBase
{
	private int[] roundKeys;

	EncryptEngine(byte[] key, byte[] iv, int mode, int padding)
	{
		super(iv, 8, 8, mode, padding);
		roundKeys = BlockCipherCore.expandKey(key);
	}

	@Override
	protected void processBlock() throws Exception
	{
		BlockCipherCore.encryptBlock(block, roundKeys);
	}
}
