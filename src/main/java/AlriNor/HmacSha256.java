package AlriNor;

/**
 * HMAC implementation based on SHA-256.
 */
public class HmacSha256 extends AbstractHmac
{
	public HmacSha256() throws HmacException
	{
		super("SHA256", null);
	}
}
