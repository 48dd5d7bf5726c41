package AlriNor;

import java.security.SecureRandom;

/**
 * A block cipher transform. The subclass's processBlock() encrypts or decrypts
 * <code>block</code> in place; this class chains the blocks by the mode
 * (1 CBC, 2 ECB, 3 OFB, 4 CFB) and pads the last one by the padding
 * (1 none, 2 PKCS7, 3 zeros, 4 ANSI X.923, 5 ISO 10126).
 */
public abstract class BlockCipherBase implements CipherTransform
{
	protected byte[] block;

	protected int mode;

	protected int padding;

	/**
	 * False for a transform that decrypts.
	 */
	protected boolean encrypting = true;

	private int blockSize;
	private int feedbackSize;
	private byte[] iv;
	private byte[] register;
	private byte[] held = null;

	protected BlockCipherBase(byte[] iv, int blockSize, int feedbackSize, int mode, int padding)
	{
		if (mode < 1 || mode > 4)
			throw new CipherException("Cipher mode " + mode + " is not supported.");
		if (padding < 1 || padding > 5)
			throw new CipherException("Padding mode " + padding + " is not supported.");
		if (mode != 2 && (iv == null || iv.length != blockSize))
			throw new CipherException("The IV must be " + blockSize + " bytes long.");
		this.blockSize = blockSize;
		this.feedbackSize = mode == 3 || mode == 4 ? feedbackSize : blockSize;
		this.mode = mode;
		this.padding = padding;
		this.block = new byte[blockSize];
		this.iv = iv == null ? new byte[blockSize] : (byte[]) iv.clone();
		this.register = (byte[]) this.iv.clone();
	}

	public int getBlockSize()
	{
		return blockSize;
	}

	/**
	 * Transforms whole blocks and returns the number of bytes written. While decrypting
	 * with a removable padding the last block is kept back for doFinal.
	 */
	public int processBlocks(byte[] input, int offset, int length, byte[] output, int outputOffset) throws CipherException
	{
		if (length % feedbackSize != 0)
			throw new CipherException("The data length must be a multiple of " + feedbackSize + " bytes.");
		if (encrypting || padding == 1 || padding == 3)
		{
			return transform(input, offset, length, output, outputOffset);
		}
		byte[] data = join(held, input, offset, length);
		if (data.length == 0)
			return 0;
		held = ByteUtil.copyRange(data, data.length - blockSize, blockSize);
		return transform(data, 0, data.length - blockSize, output, outputOffset);
	}

	public int transformBlock(byte[] input, int offset, int length, byte[] output, int outputOffset) throws CipherException
	{
		return processBlocks(input, offset, length, output, outputOffset);
	}

	public byte[] transformFinalBlock(byte[] input, int offset, int length) throws CipherException
	{
		return doFinal(input, offset, length);
	}

	/**
	 * Transforms the last bytes with the padding and makes the transform ready to start again.
	 */
	public byte[] doFinal(byte[] input, int offset, int length) throws CipherException
	{
		try
		{
			if (encrypting)
			{
				int count = length;
				if (padding == 2 || padding == 4 || padding == 5)
					count += blockSize - length % blockSize;
				else if (padding == 3 && length % blockSize != 0)
					count += blockSize - length % blockSize;
				else if (mode != 3 && mode != 4 && length % blockSize != 0)
					throw new CipherException("The data length must be a multiple of " + blockSize + " bytes.");
				byte[] data = new byte[count];
				System.arraycopy(input, offset, data, 0, length);
				if (padding == 5)
				{
					byte[] random = new byte[count - length];
					new SecureRandom().nextBytes(random);
					System.arraycopy(random, 0, data, length, random.length);
				}
				if (padding == 2)
				{
					for (int i = length; i < count; i++)
						data[i] = (byte) (count - length);
				}
				else if (padding == 4 || padding == 5)
				{
					data[count - 1] = (byte) (count - length);
				}
				transform(data, 0, count, data, 0);
				return data;
			}
			byte[] data = join(held, input, offset, length);
			held = null;
			if ((mode != 3 && mode != 4 || padding != 1) && data.length % blockSize != 0)
				throw new CipherException("The length of the data to decrypt is invalid.");
			transform(data, 0, data.length, data, 0);
			if (padding == 1 || padding == 3 || data.length == 0)
				return data;
			int count = data[data.length - 1] & 0xFF;
			if (count < 1 || count > blockSize)
				throw new CipherException("Padding is invalid and cannot be removed.");
			for (int i = data.length - count; i < data.length - 1; i++)
			{
				if (padding == 2 && data[i] != count || padding == 4 && data[i] != 0)
					throw new CipherException("Padding is invalid and cannot be removed.");
			}
			return ByteUtil.copyRange(data, 0, data.length - count);
		}
		finally
		{
			register = (byte[]) iv.clone();
		}
	}

	/**
	 * Encrypts or decrypts <code>block</code> in place.
	 */
	protected abstract void processBlock() throws Exception;

	private void cipherBlock() throws CipherException
	{
		try
		{
			processBlock();
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new CipherException(CryptoException.describe(e));
		}
	}

	private int transform(byte[] input, int offset, int length, byte[] output, int outputOffset) throws CipherException
	{
		for (int done = 0; done < length; done += feedbackSize)
		{
			int count = Math.min(feedbackSize, length - done);
			int in = offset + done;
			int out = outputOffset + done;
			if (mode == 2 || mode == 1)
			{
				System.arraycopy(input, in, block, 0, blockSize);
				byte[] saved = (byte[]) block.clone();
				if (mode == 1 && encrypting)
				{
					for (int i = 0; i < blockSize; i++)
						block[i] ^= register[i];
				}
				cipherBlock();
				if (mode == 1 && !encrypting)
				{
					for (int i = 0; i < blockSize; i++)
						block[i] ^= register[i];
					register = saved;
				}
				else if (mode == 1)
				{
					register = (byte[]) block.clone();
				}
				System.arraycopy(block, 0, output, out, blockSize);
			}
			else
			{
				System.arraycopy(register, 0, block, 0, blockSize);
				cipherBlock();
				byte[] segment = new byte[count];
				for (int i = 0; i < count; i++)
					segment[i] = (byte) (input[in + i] ^ block[i]);
				byte[] next = mode == 3 ? block : encrypting ? segment : ByteUtil.copyRange(input, in, count);
				System.arraycopy(register, count, register, 0, blockSize - count);
				System.arraycopy(next, 0, register, blockSize - count, count);
				System.arraycopy(segment, 0, output, out, count);
			}
		}
		return length;
	}

	private static byte[] join(byte[] first, byte[] input, int offset, int length)
	{
		int firstLength = first == null ? 0 : first.length;
		byte[] data = new byte[firstLength + length];
		if (first != null)
			System.arraycopy(first, 0, data, 0, firstLength);
		System.arraycopy(input, offset, data, firstLength, length);
		return data;
	}
}
