package AlriNor;

import org.bouncycastle.crypto.BlockCipher;

/**
 * IDEA encryption of 8-byte blocks.
 */
class EncryptingEngine extends BlockCipherBase
{
	private BlockCipher engine;

	EncryptingEngine(byte[] key, byte[] iv, int mode, int padding)
	{
		super(iv, 8, 8, mode, padding);
		engine = IdeaCore.create(key, true);
	}

	@Override
	protected void processBlock() throws Exception
	{
		engine.processBlock(block, 0, block, 0);
	}
}
