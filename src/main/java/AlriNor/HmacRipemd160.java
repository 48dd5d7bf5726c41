package AlriNor;

/**
 * HMAC implementation based on RIPEMD-160.
 */
public class HmacRipemd160 extends AbstractHmac
{
	public HmacRipemd160() throws HmacException
	{
		super("RIPEMD160", null);
	}

	@Override
	protected HashFunction createDigest(String algorithm)
	{
		return new Ripemd160Digest();
	}
}
