package AlriNor;

import java.util.Vector;

/**
 * PKCS12Attribute ::= SEQUENCE { attrId OBJECT IDENTIFIER, attrValues SET OF ANY }.
 */
class Pkcs12Attr extends BerDecoder2
{
	ObjectIdentifier attrId = new ObjectIdentifier();
	Vector values = new Vector();

	Pkcs12Attr()
	{
		expectedTag = 0x30;
	}

	@Override
	public void encodeTo(DerOutput out) throws AsnException
	{
		DerOutput buf = new DerOutput();
		attrId.writeTo(buf);
		DerOutput set = new DerOutput();
		for (int i = 0; i < values.size(); i++)
			((BerElement) values.get(i)).writeTo(set);
		set.wrap(0x31);
		buf.write(set.toByteArray());
		buf.wrap(expectedTag);
		out.write(buf.toByteArray());
	}

	@Override
	protected void onComplete()
	{
		BerElement set = new BerElement();
		set.decodeFrom(value, attrId.decodeFrom(value, 0));
		values.removeAllElements();
		int offset = 0;
		while (offset < set.content.length)
		{
			BerElement element = new BerElement();
			offset = element.decodeFrom(set.content, offset);
			values.addElement(element);
		}
	}
}
