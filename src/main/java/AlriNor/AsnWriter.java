package AlriNor;

import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;

/**
 * Collects DER encoded elements (tag, definite length, content).
 */
class AsnWriter
{
	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	public void write(byte[] data)
	{
		out.write(data, 0, data.length);
	}

	public void writeElement(byte[] content, int tag)
	{
		out.write(tag);
		int len = content.length;
		if (len < 0x80)
		{
			out.write(len);
		}
		else
		{
			int n = 0;
			for (int v = len; v != 0; v >>>= 8)
				n++;
			out.write(0x80 | n);
			for (int i = n - 1; i >= 0; i--)
				out.write(len >>> (8 * i));
		}
		write(content);
	}

	/** Writes a dotted object identifier. */
	public void write(String oid, int tag)
	{
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		StringTokenizer st = new StringTokenizer(oid, ".");
		long first = Long.parseLong(st.nextToken()) * 40;
		if (st.hasMoreTokens())
			first += Long.parseLong(st.nextToken());
		for (long arc = first; ; arc = Long.parseLong(st.nextToken()))
		{
			int n = 1;
			for (long v = arc >>> 7; v != 0; v >>>= 7)
				n++;
			for (int i = n - 1; i >= 0; i--)
				content.write((int)((arc >>> (7 * i)) & 0x7F) | (i > 0 ? 0x80 : 0));
			if (!st.hasMoreTokens())
				break;
		}
		writeElement(content.toByteArray(), tag);
	}

	/** Makes what was written so far the content of one element. */
	public void wrapWithTag(int tag)
	{
		byte[] content = out.toByteArray();
		out.reset();
		writeElement(content, tag);
	}

	public byte[] toByteArray()
	{
		return out.toByteArray();
	}

	public ByteHolder getResult()
	{
		ByteHolder result = new ByteHolder();
		result.data = out.toByteArray();
		return result;
	}
}
