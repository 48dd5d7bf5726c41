package AlriNor;

/**
 * RC4: the data XORed with the key stream. doFinal ends the data and starts the stream again.
 */
class Rc4Transform implements CipherTransform
{
	private byte[] key;
	private int[] state = new int[256];
	private int x;
	private int y;

	Rc4Transform(byte[] key) throws CipherException
	{
		if (key.length < 1 || key.length > 256)
			throw new CipherException("An RC4 key must be 1 to 256 bytes long.");
		this.key = (byte[]) key.clone();
		start();
	}

	private void start()
	{
		for (int i = 0; i < 256; i++)
			state[i] = i;
		for (int i = 0, j = 0; i < 256; i++)
		{
			j = (j + state[i] + (key[i % key.length] & 0xFF)) & 0xFF;
			int t = state[i];
			state[i] = state[j];
			state[j] = t;
		}
		x = 0;
		y = 0;
	}

	/**
	 * The next byte of the key stream.
	 */
	byte next()
	{
		x = (x + 1) & 0xFF;
		y = (y + state[x]) & 0xFF;
		int t = state[x];
		state[x] = state[y];
		state[y] = t;
		return (byte) state[(state[x] + state[y]) & 0xFF];
	}

	public int processBlocks(byte[] input, int offset, int length, byte[] output, int outputOffset) throws CipherException
	{
		for (int i = 0; i < length; i++)
			output[outputOffset + i] = (byte) (input[offset + i] ^ next());
		return length;
	}

	public byte[] doFinal(byte[] input, int offset, int length) throws CipherException
	{
		byte[] data = new byte[length];
		processBlocks(input, offset, length, data, 0);
		start();
		return data;
	}

	public int transformBlock(byte[] input, int offset, int length, byte[] output, int outputOffset) throws CipherException
	{
		return processBlocks(input, offset, length, output, outputOffset);
	}

	public byte[] transformFinalBlock(byte[] input, int offset, int length) throws CipherException
	{
		return doFinal(input, offset, length);
	}
}
