package AlriNor;

/**
 * HMAC implementation based on SHA-384.
 */
public class HmacSha384 extends AbstractHmac
{
	public HmacSha384() throws HmacException
	{
		super("SHA384", null);
	}
}
