package AlriNor;

/**
 * An optional element of any type; checkTag tells whether it is present.
 */
class CheckTagCodec extends ChunkCodec
{
	private boolean present = false;

	public void setCheckTag(boolean present)
	{
		this.present = present;
	}

	public boolean isCheckTag()
	{
		return present;
	}

	public void setTag(int tag)
	{
		expectedTag = tag;
	}
}
