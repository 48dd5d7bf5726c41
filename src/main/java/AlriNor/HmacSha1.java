package AlriNor;

/**
 * HMAC-SHA1 with the key given.
 */
class HmacSha1 extends AbstractHmac
{
	HmacSha1(byte[] key) throws CryptoException
	{
		super("SHA1", key);
	}
}
