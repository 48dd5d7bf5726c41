package AlriNor;

/**
 * A cipher transform: whole blocks, then the last bytes with the padding.
 */
public interface CipherEngine
{
	public int processBlocks(byte[] input, int offset, int length, byte[] output, int outputOffset) throws CipherException;

	public byte[] doFinal(byte[] input, int offset, int length) throws CipherException;

	public int transformBlock(byte[] input, int offset, int length, byte[] output, int outputOffset) throws CipherException;

	public byte[] transformFinalBlock(byte[] input, int offset, int length) throws CipherException;
}
