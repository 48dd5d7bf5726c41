package AlriNor;

/**
 * A DSA key held as its parts (P, Q, G, Y and, for a private key, X), and the format it is given in.
 */
public class KeyBlob
{
	private DsaParams key = new DsaParams();
	private int format = 0;

	public int getFormat()
	{
		return format;
	}

	public void setFormat(int format)
	{
		this.format = format;
	}

	public void clear()
	{
		key = new DsaParams();
	}

	public boolean isEmpty()
	{
		return key.p == null || key.q == null || key.g == null || (key.y == null && key.x == null);
	}

	public void setKey(DsaParams params)
	{
		key = new DsaParams();
		key.p = params.p;
		key.q = params.q;
		key.g = params.g;
		key.y = params.y;
		key.x = params.x;
	}

	public void copyTo(DsaParams params)
	{
		params.p = key.p;
		params.q = key.q;
		params.g = key.g;
		params.y = key.y;
		params.x = key.x;
	}

	/**
	 * The subprime Q, whose length a hash to sign must reach.
	 */
	public byte[] getEncoded()
	{
		return key.q;
	}
}
