package AlriNor;

import java.util.Vector;

/**
 * A SEQUENCE OF (or SET OF) elements that createItem makes.
 */
abstract class Asn1SequenceBase extends BaseCodec
{
	Vector items = new Vector();

	protected abstract BaseCodec createItem();

	@Override
	protected void decodeValue()
	{
		items.removeAllElements();
		int offset = 0;
		while (offset < valueLength)
		{
			BaseCodec item = createItem();
			offset = item.decodeAt(valueBytes, offset);
			if (!item.decoded)
				throw new ClientException(446, "Error decoding.");
			items.addElement(item);
		}
	}
}
