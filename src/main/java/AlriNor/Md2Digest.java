package AlriNor;

/**
 * The platform's MD2 message digest.
 */
public class Md2Digest extends NamedHashFunction
{
	public Md2Digest() throws ProviderException
	{
		super("MD2", null);
	}
}
