package AlriNor;

import java.io.IOException;

/**
 * A destination for written data that is finished once all is written.
 */
public interface DataSink {
	public void write(byte[] buffer, int offset, int count) throws IOException;

	public void writeByte(int b) throws IOException;

	public void flush() throws IOException;

	public void finish() throws IOException;
}
