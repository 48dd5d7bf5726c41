package AlriNor;

import org.bouncycastle.crypto.Digest;

/**
 * A message digest the platform lacks, run by a Bouncy Castle digest.
 */
abstract class DigestAdapter extends DigestEngine
{
	private Digest digest;

	protected DigestAdapter(Digest digest)
	{
		this.digest = digest;
		digestSize = digest.getDigestSize() * 8;
	}

	@Override
	public void reset()
	{
		digest.reset();
	}

	@Override
	protected void update(byte[] data, int start, int length)
	{
		digest.update(data, start, length);
	}

	@Override
	protected byte[] finish()
	{
		digestValue = new byte[digest.getDigestSize()];
		digest.doFinal(digestValue, 0);
		return digestValue;
	}
}
