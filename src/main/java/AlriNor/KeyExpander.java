package AlriNor;

/**
 * The AES (FIPS 197) key expansion and block encryption.
 */
class KeyExpander
{
	private static final int[] SBOX = new int[256];

	static
	{
		for (int a = 0; a < 256; a++)
		{
			int inverse = 0;
			for (int b = 1; b < 256 && a != 0; b++)
			{
				if (multiply(a, b) == 1)
					inverse = b;
			}
			int s = inverse;
			for (int i = 1; i < 5; i++)
				s ^= ((inverse << i) | (inverse >>> (8 - i))) & 0xFF;
			SBOX[a] = s ^ 0x63;
		}
	}

	private static int multiply(int a, int b)
	{
		int product = 0;
		for (; b != 0; b >>>= 1)
		{
			if ((b & 1) != 0)
				product ^= a;
			a = (a << 1) ^ ((a & 0x80) != 0 ? 0x11B : 0);
		}
		return product;
	}

	private static int subWord(int w)
	{
		return SBOX[w >>> 24] << 24 | SBOX[(w >>> 16) & 0xFF] << 16 | SBOX[(w >>> 8) & 0xFF] << 8 | SBOX[w & 0xFF];
	}

	/**
	 * Expands a 16, 24 or 32 byte key into the round keys (and the same keys in reverse
	 * round order) and returns the number of rounds.
	 */
	static int expand(byte[] key, int[] encryptKeys, int[] decryptKeys) throws CipherException
	{
		if (key == null || (key.length != 16 && key.length != 24 && key.length != 32))
			throw new CipherException("The AES key must be 16, 24 or 32 bytes long.");
		int nk = key.length / 4;
		int rounds = nk + 6;
		int rcon = 1;
		for (int i = 0; i < 4 * (rounds + 1); i++)
		{
			if (i < nk)
			{
				encryptKeys[i] = (key[4 * i] & 0xFF) << 24 | (key[4 * i + 1] & 0xFF) << 16 | (key[4 * i + 2] & 0xFF) << 8 | (key[4 * i + 3] & 0xFF);
				continue;
			}
			int temp = encryptKeys[i - 1];
			if (i % nk == 0)
			{
				temp = subWord(temp << 8 | temp >>> 24) ^ (rcon << 24);
				rcon = multiply(rcon, 2);
			}
			else if (nk > 6 && i % nk == 4)
			{
				temp = subWord(temp);
			}
			encryptKeys[i] = encryptKeys[i - nk] ^ temp;
		}
		for (int r = 0; r <= rounds; r++)
			System.arraycopy(encryptKeys, 4 * (rounds - r), decryptKeys, 4 * r, 4);
		return rounds;
	}

	/**
	 * Encrypts one 16 byte block in place.
	 */
	static void transform(byte[] block, int[] keys, int rounds)
	{
		addRoundKey(block, keys, 0);
		for (int round = 1; round <= rounds; round++)
		{
			byte[] s = (byte[]) block.clone();
			for (int i = 0; i < 16; i++)
			{
				int r = i & 3;
				block[i] = (byte) SBOX[s[(i + 4 * r) & 15] & 0xFF];
			}
			for (int c = 0; c < 16 && round < rounds; c += 4)
			{
				int a0 = block[c] & 0xFF, a1 = block[c + 1] & 0xFF, a2 = block[c + 2] & 0xFF, a3 = block[c + 3] & 0xFF;
				block[c] = (byte) (multiply(a0, 2) ^ multiply(a1, 3) ^ a2 ^ a3);
				block[c + 1] = (byte) (a0 ^ multiply(a1, 2) ^ multiply(a2, 3) ^ a3);
				block[c + 2] = (byte) (a0 ^ a1 ^ multiply(a2, 2) ^ multiply(a3, 3));
				block[c + 3] = (byte) (multiply(a0, 3) ^ a1 ^ a2 ^ multiply(a3, 2));
			}
			addRoundKey(block, keys, 4 * round);
		}
	}

	private static void addRoundKey(byte[] block, int[] keys, int start)
	{
		for (int c = 0; c < 4; c++)
		{
			int w = keys[start + c];
			block[4 * c] ^= (byte) (w >>> 24);
			block[4 * c + 1] ^= (byte) (w >>> 16);
			block[4 * c + 2] ^= (byte) (w >>> 8);
			block[4 * c + 3] ^= (byte) w;
		}
	}
}
