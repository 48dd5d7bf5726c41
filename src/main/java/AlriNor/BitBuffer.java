package AlriNor;

public interface BitBuffer {
	public boolean isEmpty();

	public int readBits(int count);
}
