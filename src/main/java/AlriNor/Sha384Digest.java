package AlriNor;

/**
 * The platform's SHA-384 message digest.
 */
public class Sha384Digest extends NamedHashFunction
{
	public Sha384Digest() throws ProviderException
	{
		super("SHA384", null);
	}
}
