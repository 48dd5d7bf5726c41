package AlriNor;

import java.security.MessageDigest;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A platform hash function picked by name ("SHA1", "SHA256", "MD2"...);
 * given a key, the HMAC over that hash.
 */
public class NamedHashFunction extends DigestEngine
{
	private MessageDigest md;

	private Mac mac;

	public NamedHashFunction(String algorithm, byte[] key) throws HashAlgorithmException
	{
		String name = algorithm.toUpperCase().replace('_', '-');
		if (name.startsWith("SHA") && !name.startsWith("SHA-") && !name.startsWith("SHA3"))
		{
			name = "SHA-" + name.substring(3);
		}
		try
		{
			if (key == null)
			{
				md = MessageDigest.getInstance(name);
				digestSize = md.getDigestLength() * 8;
			}
			else
			{
				mac = Mac.getInstance("Hmac" + name.replace("-", ""));
				mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
				digestSize = mac.getMacLength() * 8;
			}
		}
		catch (Exception e)
		{
			throw new HashAlgorithmException("Hash algorithm " + algorithm + " is not supported.");
		}
	}

	@Override
	public void reset()
	{
		if (md != null)
			md.reset();
		else
			mac.reset();
	}

	@Override
	protected void update(byte[] data, int start, int length)
	{
		if (md != null)
			md.update(data, start, length);
		else
			mac.update(data, start, length);
	}

	@Override
	protected byte[] finish()
	{
		digestValue = md != null ? md.digest() : mac.doFinal();
		return digestValue;
	}
}
