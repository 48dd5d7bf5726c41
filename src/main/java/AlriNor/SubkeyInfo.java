package AlriNor;

/**
 * What a new secret subkey is made of: its key material (PgpUtil.generateKey), algorithm and passphrase.
 */
class SubkeyInfo
{
	byte[] keyMaterial;

	byte algorithm;

	String passphrase;

	byte cipherAlgorithm = 7;

	public void setKeyMaterial(byte[] keyMaterial)
	{
		this.keyMaterial = keyMaterial;
	}

	public void setAlgorithm(byte algorithm)
	{
		this.algorithm = algorithm;
	}

	public void setPassphrase(String passphrase)
	{
		this.passphrase = passphrase;
	}

	public void setCipherAlgorithm(byte cipherAlgorithm)
	{
		this.cipherAlgorithm = cipherAlgorithm;
	}
}
