package AlriNor;

/**
 * The platform's SHA-1 message digest.
 */
public class Sha1Digest extends NamedHashFunction
{
	public Sha1Digest() throws ProviderException
	{
		super("SHA1", null);
	}
}
