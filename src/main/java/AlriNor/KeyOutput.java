package AlriNor;

/**
 * The key of a public-key encrypted session key: the key id and algorithm of the recipient's key, the
 * key to encrypt the session key with, and the secret key to decrypt it with.
 */
class KeyOutput
{
	byte[] keyId = new byte[8];

	int algorithm;

	Object encryptedKey;

	Object decryptedKey;

	public void setKeyId(byte[] keyId, int count)
	{
		this.keyId = ByteUtil.copyRange(keyId, 0, count);
	}

	public byte[] getKeyId()
	{
		return keyId;
	}

	public void setAlgorithm(int algorithm)
	{
		this.algorithm = algorithm;
	}

	public void setEncryptedKey(Object key)
	{
		encryptedKey = key;
	}

	public void setDecryptedKey(Object key)
	{
		decryptedKey = key;
	}
}
