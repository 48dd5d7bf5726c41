package AlriNor;

/**
 * HMAC implementation based on MD5.
 */
public class HmacMd5 extends AbstractHmac
{
	public HmacMd5() throws HmacException
	{
		super("MD5", null);
	}
}
