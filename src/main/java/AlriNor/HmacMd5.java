package AlriNor;

/**
 * HMAC-MD5 with the key given.
 */
class HmacMd5 extends AbstractHmac
{
	HmacMd5(byte[] key) throws CryptoException
	{
		super("MD5", key);
	}
}
