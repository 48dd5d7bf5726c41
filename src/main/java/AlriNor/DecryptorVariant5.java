/*
 * Block cipher step over 8-byte blocks that expands the key once at construction and, for each
 * block, runs the forward cipher in modes 3 and 4 and the inverse cipher in every other mode.
 */
package AlriNor;

class DecryptorVariant5 extends Decryptor
{
	private int[] roundKeys;
	
	DecryptorVariant5(byte[] key, byte[] iv, int bufferLength, int padding)
	{
		super(iv, 8, 8, bufferLength, padding);
		
		if (mode == 4 || mode == 3) 
		{
			roundKeys = BlockCipherCore.expandKey(key);
		}
		else 
		{
			roundKeys = BlockCipherCore.expandKey(key);
		}
		
	}
	
	@Override
	protected void processBlock()
		throws Exception
	{
		// mode comes from Decryptor; the cipher transforms the buffer named block in place using
		// the expanded round keys.
		if (mode == 4 || mode == 3)
		{
			BlockCipherCore.encryptBlock(block, roundKeys);
		}
		else 
		{
			BlockCipherCore.decryptBlock(block, roundKeys);
		}
	}
}
