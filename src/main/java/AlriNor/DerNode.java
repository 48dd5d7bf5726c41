package AlriNor;

import java.math.BigInteger;
import java.util.Vector;

/**
 * A DER element read into a tree: its tag, content and whole encoding, the dotted id of an
 * OBJECT IDENTIFIER and the elements of a constructed one (the PKCS#8 and public key data of
 * CertificateKeyStore). Made from bytes, it holds their top level elements; parse() steps into the first of them.
 */
class DerNode
{
	public int tag = -1;
	public byte[] content = ByteUtil.EMPTY;
	public byte[] encoded = ByteUtil.EMPTY;
	public String id = "";
	public Vector elements = new Vector();

	public DerNode()
	{
	}

	public DerNode(byte[] data)
	{
		elements = readAll(data, 0, data.length);
	}

	private static Vector readAll(byte[] data, int offset, int end)
	{
		Vector nodes = new Vector();
		while (offset < end)
		{
			DerNode node = new DerNode();
			offset = node.read(data, offset);
			nodes.add(node);
		}
		return nodes;
	}

	/**
	 * Reads one element at the offset and returns the offset after it.
	 */
	public int read(byte[] data, int offset)
	{
		int start = offset;
		if (offset + 2 > data.length)
			throw new CryptoException(280, "Truncated DER data.");
		tag = data[offset++] & 255;
		int length = data[offset++] & 255;
		if (length > 127)
		{
			int n = length & 127;
			if (n == 0 || n > 4)
				throw new CryptoException(280, "Unsupported DER length.");
			length = 0;
			while (n-- > 0)
				length = (length << 8) | (data[offset++] & 255);
		}
		if (length < 0 || offset + length > data.length)
			throw new CryptoException(280, "Truncated DER data.");
		content = ByteUtil.copyOf(data, offset, length);
		encoded = ByteUtil.copyOf(data, start, offset + length - start);
		if ((tag & 0x20) != 0)
			elements = readAll(data, offset, offset + length);
		else if (tag == 6)
			id = oidText(content);
		return offset + length;
	}

	private static String oidText(byte[] content)
	{
		StringBuffer sb = new StringBuffer();
		long arc = 0;
		for (int i = 0; i < content.length; i++)
		{
			arc = (arc << 7) | (content[i] & 127);
			if ((content[i] & 128) == 0)
			{
				if (sb.length() == 0)
				{
					int first = arc < 80 ? (int)(arc / 40) : 2;
					sb.append(first).append('.').append(arc - first * 40);
				}
				else
				{
					sb.append('.').append(arc);
				}
				arc = 0;
			}
		}
		return sb.toString();
	}

	/**
	 * Steps into the first element: its elements become this node's.
	 */
	public void parse()
	{
		DerNode first = get(0);
		tag = first.tag;
		content = first.content;
		encoded = first.encoded;
		elements = first.elements;
	}

	public DerNode get(int index)
	{
		if (index >= elements.size())
			throw new CryptoException(280, "Missing DER element " + index + ".");
		return (DerNode)elements.get(index);
	}

	/** The first element (or this one) of the tag. */
	private DerNode find(int tag)
	{
		if (this.tag == tag)
			return this;
		for (int i = 0; i < elements.size(); i++)
		{
			if (get(i).tag == tag)
				return get(i);
		}
		throw new CryptoException(280, "Missing DER element of tag " + tag + ".");
	}

	public String getOid()
	{
		return find(6).id;
	}

	/** The content of the OCTET STRING here or among the elements. */
	public byte[] getContent()
	{
		return find(4).content;
	}

	public int getInt()
	{
		return new BigInteger(find(2).content).intValue();
	}

	public byte[] getBytes(int index)
	{
		return get(index).content;
	}
}
