package AlriNor;

/**
 * One direction of a TLS connection: its cipher suite, MAC secret, key and IV.
 */
class TlsCipherState
{
	TlsCipherSuite cipherSuite = new TlsCipherSuite();
	byte[] macSecret;
	byte[] key;
	byte[] iv;

	public boolean isReady()
	{
		return macSecret != null && key != null;
	}

	public void setKeys(byte[] key, byte[] iv)
	{
		this.key = key;
		this.iv = iv;
	}

	public void setKey(byte[] macSecret)
	{
		this.macSecret = macSecret;
	}
}
