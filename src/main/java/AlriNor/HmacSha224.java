package AlriNor;

/**
 * HMAC implementation based on SHA-224.
 */
public class HmacSha224 extends AbstractHmac
{
	public HmacSha224() throws HmacException
	{
		super("SHA224", null);
	}
}
