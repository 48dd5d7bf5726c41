package AlriNor;

/**
 * The BaseCodec element under the names the BaseBlock family calls.
 */
class BaseBlock extends BaseCodec
{
	boolean done = false;
	boolean parsed = false;
	boolean indefiniteLength = false;

	@Override
	public int decodeAt(byte[] data, int offset)
	{
		offset = super.decodeAt(data, offset);
		done = parsed = decoded;
		return offset;
	}

	@Override
	public int decodeHeader(byte[] data, int offset)
	{
		offset = super.decodeHeader(data, offset);
		indefiniteLength = indefinite;
		return offset;
	}

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		writeOutput(out);
	}

	public void writeOutput(DerOutputBuffer out) throws ClientException
	{
		super.encode(out);
	}

	@Override
	protected int process(byte[] data, int offset)
	{
		return processBlock(data, offset);
	}

	protected int processBlock(byte[] data, int offset)
	{
		return processChunk(data, offset);
	}

	protected int processChunk(byte[] data, int offset)
	{
		return parseContents(data, offset);
	}

	protected int parseContents(byte[] data, int offset)
	{
		return super.process(data, offset);
	}

	/** An element that is not explicit (or not top level) is read whatever its tag; reset or finish then keeps the tag read. */
	public void setExplicit(boolean explicit)
	{
		setRequired(explicit);
	}

	public void setTopLevel(boolean topLevel)
	{
		setRequired(topLevel);
	}

	public void reset()
	{
		finish();
	}

	public int readByte(byte[] data, int offset)
	{
		return byteAt(data, offset);
	}

	public int readContents(byte[] data, int offset)
	{
		return skipEndOfContents(data, offset);
	}

	public int finishContents(byte[] data, int offset)
	{
		return skipEndOfContents(data, offset);
	}
}
