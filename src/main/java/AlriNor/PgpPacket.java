package AlriNor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An OpenPGP data packet whose body is transformed in chunks.
 */
public abstract class PgpPacket extends Packet
{
	private static final int CHUNK = 131072;

	/**
	 * The chunk the subclass transforms: its bytes from processedLength to dataLength.
	 */
	protected byte[] data = new byte[2 * CHUNK];

	protected int dataLength;

	protected int processedLength;

	/**
	 * Transforms the streamed body chunk by chunk into the stream.
	 */
	public void decryptTo(OutputStream out) throws CryptoException
	{
		ensureParsed();
		boolean more;
		do
		{
			more = hasMoreInput();
			decryptChunk();
			write(out, data, processedLength, dataLength - processedLength);
		}
		while (more);
	}

	/**
	 * Writes the start of the body (what writeBody writes while the output streams), then
	 * transforms all the data of the stream, chunk by chunk, into the output.
	 */
	public void encryptTo(InputStream in, OutputStream out) throws CryptoException
	{
		output = out;
		try
		{
			TextBuffer2 start = new TextBuffer2();
			writeBody(start);
			writeOutput(start.getBytes(), start.length());
			int read;
			dataLength = 0;
			while ((read = in.read(data, dataLength, CHUNK)) > 0)
			{
				dataLength += read;
				encryptChunk();
			}
			finishEncryption();
		}
		catch (IOException e)
		{
			throw new CryptoException(e, 123, PgpUtil.getErrorMessage(123));
		}
		finally
		{
			output = null;
		}
	}

	@Override
	protected void encodeBody(TextBuffer2 packet) throws CryptoException
	{
		writeBody(packet);
	}

	protected abstract void writeBody(TextBuffer2 packet) throws CryptoException;

	protected abstract void decryptChunk() throws CryptoException;

	protected abstract void encryptChunk() throws CryptoException;

	protected abstract void finishEncryption() throws CryptoException;
}
