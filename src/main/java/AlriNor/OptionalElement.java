package AlriNor;

/**
 * An element of any type that may be left out: it is written only when present, and is present once read.
 */
class OptionalElement extends AsnComponent
{
	boolean present = true;

	public void setPresent(boolean present)
	{
		this.present = present;
	}

	public boolean isPresent()
	{
		return present;
	}

	public void encode(DerBuffer buffer) throws ConnectionException
	{
		if (present)
			super.encode(buffer);
	}

	public void decode(DerBuffer buffer) throws ConnectionException
	{
		super.decode(buffer);
		present = true;
	}
}
