package AlriNor;

/**
 * Password based key derivation: PBKDF1 over SHA1, MD5 or MD2, or PBKDF2 over an HMAC
 * (RFC 8018). The derived key is SaltLength bits long.
 */
public class KeyDerivationEngine extends ConfigurableBase
{
	private static final String[] ALGORITHMS = { "hmacsha1", "hmacsha224", "hmacsha256", "hmacsha384",
		"hmacsha512", "hmacmd5", "hmacripemd160", "sha1", "md5", "md2" };

	boolean initializing = false;

	private NotificationTarget target;
	private boolean enabled = true;
	private int algorithm;
	private int iterations = 1;
	private int saltLength;
	private byte[] password = new byte[0];
	private byte[] salt = new byte[0];
	private int keyDerivationType;
	private byte[] derivedBytes = null;

	public KeyDerivationEngine(NotificationTarget target, Object config)
	{
		super(config);
		this.target = target;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public int getAlgorithm()
	{
		return algorithm;
	}

	public void setAlgorithm(int value) throws EncodeException
	{
		if (value < 0 || value >= ALGORITHMS.length)
			throw new EncodeException("The Enum value '" + value + "' is invalid.");
		algorithm = value;
		derivedBytes = null;
	}

	public int getIterations()
	{
		return iterations;
	}

	public void setIterations(int value) throws EncodeException
	{
		if (value < 1)
			throw new EncodeException("The iteration count must be at least 1.");
		iterations = value;
		derivedBytes = null;
	}

	public int getSaltLength()
	{
		return saltLength;
	}

	public void setSaltLength(int value) throws EncodeException
	{
		if (value < 8 || value % 8 != 0)
			throw new EncodeException("The length must be a positive multiple of 8 bits.");
		saltLength = value;
		derivedBytes = null;
	}

	public byte[] getPassword()
	{
		return password;
	}

	public void setPassword(byte[] value) throws EncodeException
	{
		password = value == null ? new byte[0] : value;
		derivedBytes = null;
	}

	public byte[] getSalt()
	{
		return salt;
	}

	public void setSalt(byte[] value) throws EncodeException
	{
		salt = value == null ? new byte[0] : value;
		derivedBytes = null;
	}

	public int getKeyDerivationType()
	{
		return keyDerivationType;
	}

	public void setKeyDerivationType(int value) throws EncodeException
	{
		if (value != 0 && value != 1)
			throw new EncodeException("The Enum value '" + value + "' is invalid.");
		keyDerivationType = value;
		derivedBytes = null;
	}

	public byte[] getDerivedBytes()
	{
		if (derivedBytes == null)
			complete();
		return (byte[]) derivedBytes.clone();
	}

	public String computeResult(String setting) throws EncodeException
	{
		return config(setting);
	}

	/**
	 * Derives the key from the current settings.
	 */
	public void complete() throws EncodeException
	{
		int length = saltLength / 8;
		try
		{
			if (keyDerivationType == 0)
			{
				if (algorithm < 7)
					throw new EncodeException("PBKDF1 requires the SHA1, MD5 or MD2 algorithm.");
				HashFunction digest = DigestFactory.createDigest(ALGORITHMS[algorithm]);
				if (length > digest.getDigestSize() / 8)
					throw new EncodeException("The derived key is longer than the hash.");
				byte[] t = new byte[password.length + salt.length];
				System.arraycopy(password, 0, t, 0, password.length);
				System.arraycopy(salt, 0, t, password.length, salt.length);
				for (int i = 0; i < iterations; i++)
					t = digest.digest(t);
				derivedBytes = ByteUtil.copyRange(t, 0, length);
			}
			else
			{
				if (algorithm > 6)
					throw new EncodeException("PBKDF2 requires an HMAC algorithm.");
				KeyedHashAlgorithm mac = DigestFactory.createMac(ALGORITHMS[algorithm]);
				mac.setKey(password);
				byte[] out = new byte[length];
				byte[] block = new byte[salt.length + 4];
				System.arraycopy(salt, 0, block, 0, salt.length);
				for (int n = 1, done = 0; done < length; n++)
				{
					block[salt.length] = (byte) (n >>> 24);
					block[salt.length + 1] = (byte) (n >>> 16);
					block[salt.length + 2] = (byte) (n >>> 8);
					block[salt.length + 3] = (byte) n;
					byte[] u = mac.digest(block);
					byte[] t = (byte[]) u.clone();
					for (int i = 1; i < iterations; i++)
					{
						u = mac.digest(u);
						for (int j = 0; j < t.length; j++)
							t[j] ^= u[j];
					}
					int count = Math.min(t.length, length - done);
					System.arraycopy(t, 0, out, done, count);
					done += count;
				}
				derivedBytes = out;
			}
		}
		catch (ProviderException e)
		{
			throw new EncodeException(CryptoException.describe(e));
		}
	}

	public void reset() throws EncodeException
	{
		password = new byte[0];
		salt = new byte[0];
		derivedBytes = null;
	}

	public void dispose() throws EncodeException
	{
		reset();
	}
}
