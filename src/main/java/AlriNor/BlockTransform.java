package AlriNor;

/**
 * TEA (variant 0) and XTEA (variant 1) on 8-byte blocks of two big-endian words, with a
 * 16-byte key and a number of Feistel rounds, two to a cycle (64 rounds are the usual 32 cycles).
 */
class BlockTransform
{
	private static final int DELTA = 0x9E3779B9;

	static void loadKey(byte[] keyBytes, int[] key) throws CipherException
	{
		if (keyBytes.length != 16)
			throw new CipherException("A TEA key must be 16 bytes long.");
		XteaCipher.loadKey(keyBytes, key);
	}

	static void transform(byte[] block, int[] key, int rounds, int variant)
	{
		int v0 = readInt(block, 0);
		int v1 = readInt(block, 4);
		int sum = 0;
		for (int i = 0; i < rounds; i++)
		{
			if (variant == 1 && i % 2 == 0)
			{
				v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
				sum += DELTA;
			}
			else if (variant == 1)
			{
				v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
			}
			else if (i % 2 == 0)
			{
				sum += DELTA;
				v0 += ((v1 << 4) + key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + key[1]);
			}
			else
			{
				v1 += ((v0 << 4) + key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + key[3]);
			}
		}
		writeInt(v0, block, 0);
		writeInt(v1, block, 4);
	}

	static void inverseTransform(byte[] block, int[] key, int rounds, int variant)
	{
		int v0 = readInt(block, 0);
		int v1 = readInt(block, 4);
		int sum = DELTA * ((rounds + 1) / 2);
		for (int i = rounds - 1; i >= 0; i--)
		{
			if (variant == 1 && i % 2 == 0)
			{
				sum -= DELTA;
				v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
			}
			else if (variant == 1)
			{
				v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
			}
			else if (i % 2 == 0)
			{
				v0 -= ((v1 << 4) + key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + key[1]);
				sum -= DELTA;
			}
			else
			{
				v1 -= ((v0 << 4) + key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + key[3]);
			}
		}
		writeInt(v0, block, 0);
		writeInt(v1, block, 4);
	}

	private static int readInt(byte[] data, int offset)
	{
		return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | data[offset + 3] & 0xFF;
	}

	private static void writeInt(int value, byte[] data, int offset)
	{
		data[offset] = (byte) (value >>> 24);
		data[offset + 1] = (byte) (value >>> 16);
		data[offset + 2] = (byte) (value >>> 8);
		data[offset + 3] = (byte) value;
	}
}
