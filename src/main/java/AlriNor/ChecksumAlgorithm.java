package AlriNor;

public interface ChecksumAlgorithm {
	public void update(byte[] data, int offset, int length);

	public long getValue();
}
