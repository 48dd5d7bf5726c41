/*
 * Produces one digest by feeding the same input to two hash objects, one Md5Digest2 and one
 * created for "SHA1", and joining their results. The 288-bit digestSize gives a 36-byte buffer
 * into which the first hash and then the second are copied back to back. reset replaces both
 * objects, so it must run before any update.
 */
package AlriNor;

public class EncryptThenMacCipher extends HashFunction
{
	private HashFunction cipher;
	private HashFunction mac;

	public EncryptThenMacCipher()
	{
		this.digestSize = 288;
		try
		{
			this.reset();
		}
		catch (Exception e)
		{
	
		}

	}

	@Override
	protected void update(byte[] data, int offset, int count) throws CryptographicException
	{
		if (data == null)
		{
			throw new NullParameterException("data");
		}
		else
		{
			this.cipher.updateAndCopy(data, offset, count, data, offset);
			this.mac.updateAndCopy(data, offset, count, data, offset);
		}
	}

	@Override
	protected byte[] finish() throws CryptographicException
	{
		byte[] empty = new byte[0];
		// An empty final block closes each hash before DigestFactory reads its value.
		this.cipher.digestBlock(empty, 0, empty.length);
		this.mac.digestBlock(empty, 0, empty.length);
		byte[] cipherHash = DigestFactory.getHash(this.cipher);
		byte[] macHash = DigestFactory.getHash(this.mac);
		this.digestValue = new byte[this.digestSize / 8];
		System.arraycopy(cipherHash, 0, this.digestValue, 0, cipherHash.length);
		System.arraycopy(macHash, 0, this.digestValue, cipherHash.length, macHash.length);
		return this.digestValue;
	}

	@Override
	public void reset() throws CryptographicException
	{
		this.cipher = new Md5Digest2();
		this.mac = HashFunction.createHash("SHA1");
	}
}
