package AlriNor;

/**
 * The DER output buffer under the names the BerDecoder2 family calls.
 */
class DerOutput extends AsnWriter
{
	public void writeTagged(byte[] content, int tag)
	{
		writeElement(content, tag);
	}

	public void wrap(int tag)
	{
		wrapWithTag(tag);
	}

	public void applyTag(int tag)
	{
		wrapWithTag(tag);
	}

	public void writeTag(int tag)
	{
		wrapWithTag(tag);
	}

	public void writeBytes(byte[] data)
	{
		write(data);
	}

	public EncodedData toEncoded()
	{
		EncodedData result = new EncodedData();
		result.data = toByteArray();
		return result;
	}
}
