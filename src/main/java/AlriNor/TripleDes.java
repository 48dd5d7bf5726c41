package AlriNor;

/**
 * Triple DES (encrypt, decrypt, encrypt) over three DES key schedules.
 */
class TripleDes
{
	static void encryptBlock(byte[] block, int[] key1, int[] key2, int[] key3)
	{
		DesKeySchedule.encryptBlock(block, key1);
		DesKeySchedule.decryptBlock(block, key2);
		DesKeySchedule.encryptBlock(block, key3);
	}

	static void decryptBlock(byte[] block, int[] key1, int[] key2, int[] key3)
	{
		DesKeySchedule.decryptBlock(block, key3);
		DesKeySchedule.encryptBlock(block, key2);
		DesKeySchedule.decryptBlock(block, key1);
	}
}
