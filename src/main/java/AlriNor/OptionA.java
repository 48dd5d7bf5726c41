package AlriNor;

/**
 * The certificates of a SignedData: [0] IMPLICIT SET OF certificates, each kept whole; it may be left out.
 */
class OptionA extends BaseAttrSet
{
	boolean present = true;

	OptionA()
	{
		tag = 0xA0;
	}

	public void setPresent(boolean present)
	{
		this.present = present;
	}

	public boolean isPresent()
	{
		return present;
	}

	public void setTag(int tag)
	{
		this.tag = expectedTag = tag;
	}

	@Override
	public void encodeTo(DerOutput out) throws AsnException
	{
		DerOutput buffer = new DerOutput();
		for (int i = 0; i < elements.size(); i++)
			((BerDecoder2)elements.get(i)).encodeTo(buffer);
		buffer.writeTag(tag);
		out.write(buffer.toByteArray());
	}

	@Override
	protected BerDecoder2 newElement()
	{
		return new CertificateData();
	}

	public int getCount()
	{
		return elements.size();
	}

	public BerDecoder2 getItem(int index)
	{
		return (BerDecoder2)elements.get(index);
	}
}
