package AlriNor;

import org.bouncycastle.crypto.digests.MD4Digest;

/**
 * The MD4 message digest (RFC 1320).
 */
public class Md4Digest extends DigestAdapter
{
	public Md4Digest()
	{
		super(new MD4Digest());
	}
}
