package AlriNor;

import org.bouncycastle.crypto.engines.CAST5Engine;

/**
 * CAST-128 (RFC 2144) on 8-byte blocks. The key gives 16 masking keys, 16 rotation keys
 * and the number of rounds: 12 for keys of up to 80 bits, else 16. The key schedule, the
 * S-boxes and the three round functions are those of the Bouncy Castle CAST5 engine.
 */
class CipherCore extends CAST5Engine
{
	private static final CipherCore FUNCTIONS = new CipherCore();

	static int expandKey(byte[] key, int[] maskKeys, byte[] rotateKeys) throws CipherException
	{
		if (key.length < 5 || key.length > 16)
			throw new CipherException("A CAST-128 key must be 5 to 16 bytes long.");
		CipherCore schedule = new CipherCore();
		schedule.setKey(key);
		for (int i = 0; i < 16; i++)
		{
			maskKeys[i] = schedule._Km[i + 1];
			rotateKeys[i] = (byte) schedule._Kr[i + 1];
		}
		return key.length > 10 ? 16 : 12;
	}

	static void encryptBlock(byte[] block, int[] maskKeys, byte[] rotateKeys, int rounds)
	{
		crypt(block, maskKeys, rotateKeys, rounds, true);
	}

	static void decryptBlock(byte[] block, int[] maskKeys, byte[] rotateKeys, int rounds)
	{
		crypt(block, maskKeys, rotateKeys, rounds, false);
	}

	private static void crypt(byte[] block, int[] maskKeys, byte[] rotateKeys, int rounds, boolean encrypt)
	{
		int left = readInt(block, 0);
		int right = readInt(block, 4);
		for (int n = 0; n < rounds; n++)
		{
			int i = encrypt ? n : rounds - 1 - n;
			int f;
			if (i % 3 == 0)
				f = FUNCTIONS.F1(right, maskKeys[i], rotateKeys[i]);
			else if (i % 3 == 1)
				f = FUNCTIONS.F2(right, maskKeys[i], rotateKeys[i]);
			else
				f = FUNCTIONS.F3(right, maskKeys[i], rotateKeys[i]);
			int next = left ^ f;
			left = right;
			right = next;
		}
		writeInt(right, block, 0);
		writeInt(left, block, 4);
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
