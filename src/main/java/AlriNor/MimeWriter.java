package AlriNor;

/**
 * Collects the bytes of a MIME part.
 */
class MimeWriter extends ByteAccumulator
{
	public void write(String text)
	{
		append(ByteUtil.toBytes(text));
	}

	public void write(byte[] data)
	{
		append(data);
	}
}
