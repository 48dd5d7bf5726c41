package AlriNor;

/**
 * HMAC implementation based on SHA-1.
 */
public class HmacSha1 extends AbstractHmac
{
	public HmacSha1() throws HmacException
	{
		super("SHA1", null);
	}
}
