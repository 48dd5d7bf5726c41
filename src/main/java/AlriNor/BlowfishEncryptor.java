package AlriNor;

/**
 * Blowfish encryption of 8-byte blocks.
 */
class BlowfishEncryptor extends BlockCipherBase
{
	private int[] pArray = new int[18];
	private int[] sBox1 = new int[256];
	private int[] sBox2 = new int[256];
	private int[] sBox3 = new int[256];
	private int[] sBox4 = new int[256];

	BlowfishEncryptor(byte[] key, byte[] iv, int mode, int padding)
	{
		super(iv, 8, 8, mode, padding);
		BlowfishCore.initializeKey(key, pArray, sBox1, sBox2, sBox3, sBox4);
	}

	@Override
	protected void processBlock() throws Exception
	{
		BlowfishCore.encryptBlock(block, pArray, sBox1, sBox2, sBox3, sBox4);
	}
}
