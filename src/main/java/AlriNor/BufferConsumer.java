package AlriNor;

import java.io.IOException;

/**
 * Takes the bytes collected by a BufferedSink; an empty buffer marks the end.
 */
interface BufferConsumer
{
	void consume(TextBuffer2 buffer) throws IOException;
}
