package AlriNor;

/**
 * DES decryption of 8-byte blocks (OFB and CFB run the cipher forwards).
 */
class DecryptorVariant3 extends Decryptor
{
	private int[] subkeys = new int[32];

	DecryptorVariant3(byte[] key, byte[] iv, int mode, int padding)
	{
		super(iv, 8, 8, mode, padding);
		DesKeySchedule.expand(key, 0, subkeys);
	}

	@Override
	protected void processBlock() throws Exception
	{
		if (mode == 4 || mode == 3)
			DesKeySchedule.encryptBlock(block, subkeys);
		else
			DesKeySchedule.decryptBlock(block, subkeys);
	}
}
