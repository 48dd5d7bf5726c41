package AlriNor;

import java.io.IOException;

/**
 * Writes values and tokens as UTF-8 text.
 */
interface TokenWriter
{
	void writeLong(long value);

	void writeBoolean(boolean value);

	void writeInt(int value);

	void writeString(String value);

	void writeToken(Token tag) throws IOException;

	void flushBlock() throws IOException;

	void flushStream() throws IOException;
}
