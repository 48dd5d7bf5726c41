package AlriNor;

/**
 * An ASN.1 element read from and written to a DerBuffer.
 */
abstract class AsnElement
{
	int tag;
	boolean optional = false;

	public void setTag(int tag)
	{
		this.tag = tag;
	}

	public void setOptional(boolean optional)
	{
		this.optional = optional;
	}

	public void checkTag(DerBuffer buffer) throws ConnectionException
	{
		if (buffer.getTag() != tag)
			throw new ConnectionException(222, "ASN type mismatch. Expected: " + tag + " Found: " + buffer.getTag());
	}

	public void readHeader(DerBuffer buffer) throws ConnectionException
	{
		checkTag(buffer);
	}

	public void verifyTag(DerBuffer buffer) throws ConnectionException
	{
		checkTag(buffer);
	}

	public void validate(DerBuffer buffer) throws ConnectionException
	{
		checkTag(buffer);
	}

	public abstract void encode(DerBuffer buffer) throws ConnectionException;

	public abstract void decode(DerBuffer buffer) throws ConnectionException;
}
