package AlriNor;

/**
 * SHA3-512.
 */
public class Sha3_512Digest extends Sha3_256Digest
{
	public Sha3_512Digest()
	{
		super(512);
	}
}
