package AlriNor;

public interface BitWriter {
	public void writeBits(int value, int count);
}
