package AlriNor;

/**
 * Derives a cipher's key and IV from a password, without a salt, as a chain of MD5 digests each hashed the
 * number of iterations (D1 = H(password), Dn = H(Dn-1 + password)): the key is taken first, the IV after it.
 * The password is taken as UTF-8, or as UTF-16LE when it is asked for as Unicode.
 */
class KeyDeriver
{
	private String password = "";

	public void setPassword(String password)
	{
		this.password = password == null ? "" : password;
	}

	// fills key, then iv
	public void deriveKey(int iterations, byte[] key, byte[] iv, boolean unicode) throws ProviderException
	{
		byte[] secret = StringUtil.toBytes(password, unicode ? "UTF-16LE" : "UTF-8");
		byte[] out = new byte[key.length + iv.length];
		HashFunction digest = DigestFactory.createDigest("md5");
		byte[] previous = new byte[0];
		for (int done = 0; done < out.length; done += previous.length)
		{
			byte[] data = new byte[previous.length + secret.length];
			System.arraycopy(previous, 0, data, 0, previous.length);
			System.arraycopy(secret, 0, data, previous.length, secret.length);
			for (int i = 0; i < Math.max(iterations, 1); i++)
				data = digest.digest(data);
			System.arraycopy(data, 0, out, done, Math.min(data.length, out.length - done));
			previous = data;
		}
		System.arraycopy(out, 0, key, 0, key.length);
		System.arraycopy(out, key.length, iv, 0, iv.length);
	}
}
