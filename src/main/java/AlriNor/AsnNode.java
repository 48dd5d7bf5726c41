package AlriNor;

/**
 * A BaseCodec element that keeps the tag and content it read as headerInfo and valueInfo.
 */
class AsnNode extends BaseCodec
{
	int headerInfo;
	byte[] valueInfo = new byte[0];

	public int peekTag(byte[] buffer, int offset)
	{
		return buffer[offset] & 0xFF;
	}

	@Override
	protected void onComplete()
	{
		super.onComplete();
		headerInfo = tag;
		valueInfo = content;
	}
}
