/*
 * Encodes a collection by writing each item into a temporary buffer, failing with error 222 when
 * an item is not an OtherPrimeInfo, and then wrapping the bytes with tag 48. Decoding creates
 * OtherPrimeInfo items.
 */
package AlriNor;

class OtherPrimeInfos extends AsnCollection
{
	public OtherPrimeInfos()
	{
		tag = (byte)48;
	}

	@Override
	public void encode(DerOutput output) throws AsnException
	{
		DerOutput output2 = new DerOutput();
		for (int count = 0; count < items.size(); count++)
		{
			if (!(items.get(count) instanceof OtherPrimeInfo))
				throw new AsnException(222, "Type validation error in OtherPrimeInfos.");

			((AsnEncodable) items.get(count)).encode(output2);
		}

		output2.wrapWithTag(tag);
		output.write(output2.toByteArray());
	}

	@Override
	protected BerDecoder2 newItem()
	{
		return new OtherPrimeInfo();
	}
}
