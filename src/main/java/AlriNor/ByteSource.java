package AlriNor;

/**
 * Bytes a sliding window can copy in.
 */
public interface ByteSource {
	public int available();

	public int read(byte[] buffer, int offset, int length);
}
