package AlriNor;

/**
 * Derives a cipher's key and IV from a password, without a salt: by default as a chain of MD5 digests, each
 * hashed the number of iterations (D1 = H(password), Dn = H(Dn-1 + password)), the key taken first and the
 * IV after it; or by PBKDF2 over HMAC-SHA1 (RFC 8018), whose output is cut the same way.
 */
class KeyDeriver
{
	private byte[] password = new byte[0];

	public void setPassword(String password)
	{
		this.password = StringUtil.toBytes(password == null ? "" : password, "UTF-8");
	}

	// fills key, then iv
	public void deriveKey(int iterations, byte[] key, byte[] iv, boolean pbkdf2) throws ProviderException
	{
		int length = key.length + iv.length;
		byte[] out = new byte[length];
		int done = 0;
		if (pbkdf2)
		{
			KeyedHashAlgorithm mac = DigestFactory.createMac("hmacsha1");
			mac.setKey(password);
			for (int n = 1; done < length; n++)
			{
				byte[] u = mac.digest(new byte[] { (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n });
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
		}
		else
		{
			HashFunction digest = DigestFactory.createDigest("md5");
			byte[] previous = new byte[0];
			while (done < length)
			{
				byte[] data = new byte[previous.length + password.length];
				System.arraycopy(previous, 0, data, 0, previous.length);
				System.arraycopy(password, 0, data, previous.length, password.length);
				for (int i = 0; i < Math.max(iterations, 1); i++)
					data = digest.digest(data);
				int count = Math.min(data.length, length - done);
				System.arraycopy(data, 0, out, done, count);
				done += count;
				previous = data;
			}
		}
		System.arraycopy(out, 0, key, 0, key.length);
		System.arraycopy(out, key.length, iv, 0, iv.length);
	}
}
