package AlriNor;

/**
 * The OpenPGP packet base under its other member names.
 */
public abstract class CryptoPacket extends PgpPacket
{
	protected byte[] workBuffer = data;

	protected int workLength;

	protected int workOffset;

	public abstract int getFlags();

	protected void setPacketType(int tag)
	{
		setTag(tag);
	}

	protected boolean isStreaming()
	{
		return isInputStreaming();
	}

	protected boolean isOutputActive()
	{
		return isOutputStreaming();
	}

	protected long getDataSize()
	{
		return getStreamLength();
	}

	/**
	 * The body of a packet that was read.
	 */
	protected byte[] getData()
	{
		return getBody().getBytes();
	}

	protected int getDataLength()
	{
		return getBody().length();
	}

	protected void collectResult(TextBuffer2 out, int count) throws CryptoException
	{
		readBody(out, count);
	}

	@Override
	protected void parseBody() throws CryptoException
	{
		flushResult();
	}

	@Override
	protected void writeBody(TextBuffer2 packet) throws CryptoException
	{
		readOutput(packet);
	}

	@Override
	protected void decryptChunk() throws CryptoException
	{
		processInput();
		processedLength = workOffset;
		dataLength = workLength;
	}

	@Override
	protected void encryptChunk() throws CryptoException
	{
		workLength = dataLength;
		processPartial();
		dataLength = workLength;
	}

	@Override
	protected void finishEncryption() throws CryptoException
	{
		finish();
	}

	protected abstract void flushResult() throws CryptoException;

	protected abstract void readOutput(TextBuffer2 packet) throws CryptoException;

	protected abstract void processInput() throws CryptoException;

	protected abstract void processPartial() throws CryptoException;

	protected abstract void finish() throws CryptoException;
}
