package AlriNor;

public class Sha512Digest extends NamedHashFunction
{
	/**
	 * Constructs an SHA-512 hash function.
	 */
	public Sha512Digest() throws HashAlgorithmException
	{
		// The no-argument form passes a null key to the named "SHA512" function.
		this(null);
	}

	/**
	 * 
	 * @param b
	 *          The key to use, or null.
	 */
	public Sha512Digest(byte[] b) throws HashAlgorithmException
	{
		super("SHA512", b);
	}
}
