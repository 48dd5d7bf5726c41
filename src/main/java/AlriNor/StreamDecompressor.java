package AlriNor;

import java.util.zip.DataFormatException;

/**
 * Inflates a zlib stream given piece by piece.
 */
class StreamDecompressor
{
	private java.util.zip.Inflater inflater = new java.util.zip.Inflater();

	/** Returns what the piece inflates to so far. */
	public byte[] decompress(byte[] data, int offset, int length)
	{
		inflater.setInput(data, offset, length);
		ByteAccumulator out = new ByteAccumulator();
		byte[] buffer = new byte[8192];
		try
		{
			int n;
			while ((n = inflater.inflate(buffer)) > 0)
				out.writeRange(buffer, 0, n);
		}
		catch (DataFormatException e)
		{
			throw new DecryptException(192, "Could not decompress message: " + CryptoException.describe(e));
		}
		return out.toByteArray();
	}
}
