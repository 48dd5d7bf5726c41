package AlriNor;

import org.bouncycastle.crypto.BlockCipher;

/**
 * Twofish decryption of 16-byte blocks (OFB and CFB run the cipher forwards).
 */
class DecryptorVariant9 extends Decryptor implements CryptoTransform
{
	private BlockCipher engine;

	DecryptorVariant9(byte[] key, byte[] iv, int mode, int padding)
	{
		super(iv, 16, 16, mode, padding);
		engine = TwofishCore.create(key, mode == 4 || mode == 3);
	}

	@Override
	protected void processBlock() throws Exception
	{
		engine.processBlock(block, 0, block, 0);
	}
}
