package AlriNor;

/**
 * SHA3-256: Keccak with the SHA-3 padding; version 0 selects the original Keccak padding.
 */
public class Sha3_256Digest extends Keccak implements ParameterizedDigest
{
	public Sha3_256Digest()
	{
		this(256);
	}

	protected Sha3_256Digest(int bits)
	{
		digestSize = bits;
		rate = 200 - bits / 4;
		paddingMode = 2;
	}

	public void setVersion(int version)
	{
		paddingMode = version == 0 ? 1 : 2;
	}
}
