package AlriNor;

/**
 * SHA3-384.
 */
public class Sha3_384Digest extends Sha3_256Digest
{
	public Sha3_384Digest()
	{
		super(384);
	}
}
