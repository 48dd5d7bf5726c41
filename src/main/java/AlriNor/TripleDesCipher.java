/*
 * Runs triple-DES on the base class's current block, using three key schedules expanded once in
 * the constructor from 8-byte slices of the key.
 */
package AlriNor;

class TripleDesCipher extends Decryptor
{
	private int[] key1;
	private int[] key2;
	private int[] key3;
	
	TripleDesCipher(final byte[] key, final byte[] iv, final int cipherMode, final int paddingMode) {
		super(iv, 8, 8, cipherMode, paddingMode);
		this.key1 = new int[32];
		this.key2 = new int[32];
		this.key3 = new int[32];
		DesKeySchedule.expand(key, 0, this.key1);
		DesKeySchedule.expand(key, 8, this.key2);
		// a 16-byte key reuses the first key as the third
		if (key.length == 24) {
			this.key3 = new int[32];
			DesKeySchedule.expand(key, 16, this.key3);
		}
		else {
			this.key3 = this.key1;
		}
	}
	
	@Override
	protected void processBlock() throws Exception {
		// Mode values 3 and 4 encrypt the block; every other mode value decrypts it.
		if (this.mode != 4 && this.mode != 3) {
			TripleDes.decryptBlock(this.block, this.key1, this.key2, this.key3);
		}
		else {
			TripleDes.encryptBlock(this.block, this.key1, this.key2, this.key3);
		}
	}
}
