package AlriNor;

/**
 * XXTEA encryption of blocks as long as the IV.
 */
class XxteaEncryptor extends BlockCipherBase
{
	private int[] expandedKey = new int[4];

	XxteaEncryptor(byte[] key, byte[] iv, int mode, int padding)
	{
		super(iv, iv.length, iv.length, mode, padding);
		BlockTransform.loadKey(key, expandedKey);
	}

	@Override
	protected void processBlock() throws Exception
	{
		XteaCipher.encipher(block, expandedKey);
	}
}
