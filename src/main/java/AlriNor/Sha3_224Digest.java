package AlriNor;

/**
 * SHA3-224.
 */
public class Sha3_224Digest extends Sha3_256Digest
{
	public Sha3_224Digest()
	{
		super(224);
	}
}
