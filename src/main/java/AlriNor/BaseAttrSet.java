package AlriNor;

import java.util.Vector;

/**
 * A SEQUENCE OF (or SET OF) BerDecoder2 elements; the subclass makes each element.
 */
class BaseAttrSet extends BerDecoder2
{
	Vector attributes = new Vector();
	Vector elements = attributes;
	Vector items = attributes;
	/** The expected tag, under the name the subclasses set. */
	int tag = 5;

	protected BerDecoder2 newElement()
	{
		return createItem();
	}

	protected BerDecoder2 createItem()
	{
		throw new AsnException(702, "Not implemented.");
	}

	@Override
	public void encodeTo(DerOutput out) throws AsnException
	{
		writeTo(out);
	}

	public void writeTo(DerOutput out) throws AsnException
	{
		super.encodeTo(out);
	}

	@Override
	protected void checkTag() throws AsnException
	{
		expectedTag = tag;
		super.checkTag();
	}

	@Override
	protected void onComplete()
	{
		attributes.removeAllElements();
		int offset = 0;
		while (offset < value.length)
		{
			BerDecoder2 element = newElement();
			offset = element.decodeAt(value, offset);
			if (!element.complete)
				throw new AsnException(446, "Error decoding.");
			attributes.addElement(element);
		}
	}
}
