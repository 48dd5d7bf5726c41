package AlriNor;

import java.util.Vector;

/**
 * Extensions ::= SEQUENCE OF Extension, each read into a PrefixedCodec.
 */
class ExtensionList extends BerDecoder
{
	private Vector extensions = new Vector();

	ExtensionList()
	{
		tag = 0x30;
	}

	public void decode(byte[] data)
	{
		decodeAll(data);
		int offset = 0;
		while (offset < content.length)
		{
			PrefixedCodec extension = new PrefixedCodec();
			offset = extension.decodeFrom(content, offset);
			if (!extension.complete)
				throw new CryptoException2(446, "Error decoding.");
			extensions.add(extension);
		}
	}

	public int count()
	{
		return extensions.size();
	}

	public Object get(int index)
	{
		return extensions.get(index);
	}
}
