package AlriNor;

/**
 * TEA or XTEA decryption of 8-byte blocks with a number of rounds
 * (OFB and CFB run the cipher forwards).
 */
class HmacVerifier extends Decryptor
{
	private int[] keyWords = new int[4];
	private int rounds;
	private int variant;

	HmacVerifier(byte[] keyBytes, byte[] iv, int mode, int padding, int rounds, int variant)
	{
		super(iv, 8, 8, mode, padding);
		BlockTransform.loadKey(keyBytes, keyWords);
		this.rounds = rounds;
		this.variant = variant;
	}

	@Override
	protected void processBlock() throws Exception
	{
		if (mode == 4 || mode == 3)
			BlockTransform.transform(block, keyWords, rounds, variant);
		else
			BlockTransform.inverseTransform(block, keyWords, rounds, variant);
	}
}
