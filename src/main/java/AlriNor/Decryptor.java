package AlriNor;

/**
 * A block cipher transform that decrypts.
 */
public abstract class Decryptor extends BlockCipherBase
{
	protected Decryptor(byte[] iv, int blockSize, int feedbackSize, int mode, int padding)
	{
		super(iv, blockSize, feedbackSize, mode, padding);
		encrypting = false;
	}
}
