package AlriNor;

import org.bouncycastle.crypto.digests.RIPEMD160Digest;

/**
 * The RIPEMD-160 message digest.
 */
public class Ripemd160Digest extends DigestAdapter
{
	public Ripemd160Digest()
	{
		super(new RIPEMD160Digest());
	}
}
