package AlriNor;

import javax.crypto.Cipher;

/**
 * A platform cipher under the calls of the message streams; a stream cipher has block size 1.
 */
class PlatformCipher
{
	private Cipher cipher;

	PlatformCipher(Cipher cipher)
	{
		this.cipher = cipher;
	}

	public int getBlockSize()
	{
		return Math.max(1, cipher.getBlockSize());
	}

	public int update(byte[] input, int offset, int length, byte[] output, int outputOffset) throws Exception
	{
		return cipher.update(input, offset, length, output, outputOffset);
	}

	public byte[] doFinal(byte[] input, int offset, int length) throws Exception
	{
		return cipher.doFinal(input, offset, length);
	}
}
