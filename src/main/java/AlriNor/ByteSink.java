package AlriNor;

import java.io.IOException;

public interface ByteSink {
	public void write(byte[] data, int offset, int length) throws IOException;
}
