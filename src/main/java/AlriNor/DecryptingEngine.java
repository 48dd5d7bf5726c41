package AlriNor;

import org.bouncycastle.crypto.BlockCipher;

/**
 * IDEA decryption of 8-byte blocks (OFB and CFB run the cipher forwards).
 */
class DecryptingEngine extends Decryptor
{
	private BlockCipher engine;

	DecryptingEngine(byte[] key, byte[] iv, int mode, int padding)
	{
		super(iv, 8, 8, mode, padding);
		engine = IdeaCore.create(key, mode == 4 || mode == 3);
	}

	@Override
	protected void processBlock() throws Exception
	{
		engine.processBlock(block, 0, block, 0);
	}
}
