package AlriNor;

import java.math.BigInteger;

/**
 * Blowfish: the key setup and the block encryption and decryption. The P-array and the
 * S-boxes start as the hexadecimal digits of pi, computed here once.
 */
class BlowfishCore
{
	private static final int[] PI_DIGITS = piWords(18 + 4 * 256);

	private static int[] piWords(int count)
	{
		int bits = count * 32 + 64;
		BigInteger one = BigInteger.ONE.shiftLeft(bits);
		// pi = 16 arctan(1/5) - 4 arctan(1/239)
		BigInteger pi = arctan(5, one).shiftLeft(4).subtract(arctan(239, one).shiftLeft(2));
		BigInteger fraction = pi.subtract(one.multiply(BigInteger.valueOf(3)));
		int[] words = new int[count];
		for (int i = 0; i < count; i++)
			words[i] = fraction.shiftRight(bits - 32 * (i + 1)).intValue();
		return words;
	}

	private static BigInteger arctan(int inverse, BigInteger one)
	{
		BigInteger x = BigInteger.valueOf(inverse);
		BigInteger square = x.multiply(x);
		BigInteger term = one.divide(x);
		BigInteger sum = term;
		for (int n = 1; term.signum() != 0; n++)
		{
			term = term.divide(square);
			BigInteger part = term.divide(BigInteger.valueOf(2 * n + 1));
			sum = n % 2 == 1 ? sum.subtract(part) : sum.add(part);
		}
		return sum;
	}

	/**
	 * Fills the P-array and the four S-boxes for a key of 1 to 56 bytes.
	 */
	static void initializeKey(byte[] key, int[] p, int[] s1, int[] s2, int[] s3, int[] s4) throws CipherException
	{
		if (key == null || key.length == 0 || key.length > 56)
			throw new CipherException("A Blowfish key must be 1 to 56 bytes long.");
		System.arraycopy(PI_DIGITS, 0, p, 0, 18);
		System.arraycopy(PI_DIGITS, 18, s1, 0, 256);
		System.arraycopy(PI_DIGITS, 274, s2, 0, 256);
		System.arraycopy(PI_DIGITS, 530, s3, 0, 256);
		System.arraycopy(PI_DIGITS, 786, s4, 0, 256);
		for (int i = 0, k = 0; i < 18; i++)
		{
			int word = 0;
			for (int j = 0; j < 4; j++, k++)
				word = word << 8 | (key[k % key.length] & 0xFF);
			p[i] ^= word;
		}
		byte[] block = new byte[8];
		int[][] tables = { p, s1, s2, s3, s4 };
		for (int t = 0; t < tables.length; t++)
		{
			for (int i = 0; i < tables[t].length; i += 2)
			{
				encryptBlock(block, p, s1, s2, s3, s4);
				tables[t][i] = readInt(block, 0);
				tables[t][i + 1] = readInt(block, 4);
			}
		}
	}

	static void encryptBlock(byte[] block, int[] p, int[] s1, int[] s2, int[] s3, int[] s4)
	{
		int left = readInt(block, 0);
		int right = readInt(block, 4);
		for (int i = 0; i < 16; i += 2)
		{
			left ^= p[i];
			right ^= f(left, s1, s2, s3, s4);
			right ^= p[i + 1];
			left ^= f(right, s1, s2, s3, s4);
		}
		writeInt(right ^ p[17], block, 0);
		writeInt(left ^ p[16], block, 4);
	}

	static void decryptBlock(byte[] block, int[] p, int[] s1, int[] s2, int[] s3, int[] s4)
	{
		int left = readInt(block, 0);
		int right = readInt(block, 4);
		for (int i = 17; i > 1; i -= 2)
		{
			left ^= p[i];
			right ^= f(left, s1, s2, s3, s4);
			right ^= p[i - 1];
			left ^= f(right, s1, s2, s3, s4);
		}
		writeInt(right ^ p[0], block, 0);
		writeInt(left ^ p[1], block, 4);
	}

	private static int f(int x, int[] s1, int[] s2, int[] s3, int[] s4)
	{
		return ((s1[x >>> 24] + s2[(x >>> 16) & 0xFF]) ^ s3[(x >>> 8) & 0xFF]) + s4[x & 0xFF];
	}

	private static int readInt(byte[] data, int offset)
	{
		return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | (data[offset + 3] & 0xFF);
	}

	private static void writeInt(int value, byte[] data, int offset)
	{
		data[offset] = (byte) (value >>> 24);
		data[offset + 1] = (byte) (value >>> 16);
		data[offset + 2] = (byte) (value >>> 8);
		data[offset + 3] = (byte) value;
	}
}
