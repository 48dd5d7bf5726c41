package AlriNor;

import org.bouncycastle.crypto.BlockCipher;

/**
 * Twofish encryption of 16-byte blocks.
 */
class EncryptorTransform extends BlockCipherBase implements CryptoTransform
{
	private BlockCipher engine;

	EncryptorTransform(byte[] key, byte[] iv, int mode, int padding)
	{
		super(iv, 16, 16, mode, padding);
		engine = TwofishCore.create(key, true);
	}

	@Override
	protected void processBlock() throws Exception
	{
		engine.processBlock(block, 0, block, 0);
	}
}
