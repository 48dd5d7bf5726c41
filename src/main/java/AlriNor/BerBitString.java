package AlriNor;

/**
 * A BIT STRING; data starts with the unused-bits byte.
 */
class BerBitString extends BerDecoder
{
	byte[] data = new byte[0];
	boolean present = false;

	BerBitString()
	{
		tag = 3;
	}

	@Override
	public void writeTo(AsnWriter out) throws CryptoException2
	{
		out.writeElement(data, tag);
	}

	@Override
	protected void onComplete()
	{
		data = content;
		present = true;
	}
}
