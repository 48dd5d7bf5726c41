package AlriNor;

/**
 * HMAC implementation based on SHA-512.
 */
public class Sha512Mac extends AbstractHmac
{
	/**
	 * Constructs a HMAC of this type with a null key.
	 */
	public Sha512Mac() throws HmacException
	{
		// Passes a null key on to the base HMAC.
		this(null);
	}

	/**
	 * Constructs a HMAC of this type
	 * using the specified key.
	 */
	public Sha512Mac(byte[] key) throws HmacException
	{
		// "SHA512" selects the digest used by the base HMAC.
		super("SHA512", key);
	}
}
