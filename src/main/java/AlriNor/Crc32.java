package AlriNor;

/**
 * The CRC-32 (IEEE 802.3, reflected) of the data, as java.util.zip.CRC32 gives it; the static update is one
 * step of the running value, without the initial and final inversion.
 */
class Crc32 extends java.util.zip.CRC32
{
	private static final int[] TABLE = new int[256];

	static
	{
		for (int n = 0; n < 256; n++)
		{
			int c = n;
			for (int k = 0; k < 8; k++)
				c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
			TABLE[n] = c;
		}
	}

	static int update(int crc, byte value)
	{
		return TABLE[(crc ^ value) & 0xFF] ^ (crc >>> 8);
	}
}
