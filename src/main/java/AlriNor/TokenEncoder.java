package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes values and tokens as UTF-8 text into a block, which flushBlock hands on to the sink.
 */
class TokenEncoder implements TokenWriter
{
	OutputStreamSink sink;

	private ByteArrayOutputStream block = new ByteArrayOutputStream();

	TokenEncoder(OutputStreamSink sink, EncoderContext context, String identifier)
	{
		this(sink, identifier);
	}

	TokenEncoder(OutputStreamSink sink, String identifier)
	{
		this.sink = sink;
	}

	public void writeLong(long value)
	{
		writeString(String.valueOf(value));
	}

	public void writeBoolean(boolean value)
	{
		writeString(String.valueOf(value));
	}

	public void writeInt(int value)
	{
		writeString(String.valueOf(value));
	}

	public void writeString(String value)
	{
		byte[] data = value.getBytes(StandardCharsets.UTF_8);
		block.write(data, 0, data.length);
	}

	public void writeToken(Token tag) throws IOException
	{
		writeString(tag.text);
	}

	public void write(byte[] buffer, int offset, int length) throws IOException
	{
		block.write(buffer, offset, length);
	}

	public void flushBlock() throws IOException
	{
		byte[] data = block.toByteArray();
		block.reset();
		if (data.length > 0)
			sink.write(data, 0, data.length);
	}

	public void flushStream() throws IOException
	{
		flushBlock();
		sink.flush();
	}

	public void close() throws IOException
	{
		flushStream();
		sink.close();
	}
}
