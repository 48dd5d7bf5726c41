package AlriNor;

import java.math.BigInteger;

/**
 * The decrypted RSA key of an ssh.com private key file: e, d, n, u, p, q as ssh.com integers
 * (a 32 bit count of bits, then the bytes).
 */
class EncryptedRsaKey extends RsaKeyData
{
	private byte[] data;
	private int pos = 0;

	public EncryptedRsaKey(byte[] data, String provider)
	{
		this.data = data;
		try
		{
			publicExponent = readInteger();
			privateExponent = readInteger();
			modulus = readInteger();
			// u = p^-1 mod q; buildKeys works out q^-1 mod p
			readInteger();
			primeP = readInteger();
			primeQ = readInteger();
		}
		catch (RuntimeException e)
		{
			throw new CryptoException(e, 280, "Error decoding key: password was incorrect.");
		}
		buildKeys(provider);
	}

	private BigInteger readInteger()
	{
		int bits = ((data[pos] & 255) << 24) | ((data[pos + 1] & 255) << 16) | ((data[pos + 2] & 255) << 8) | (data[pos + 3] & 255);
		int length = (bits + 7) / 8;
		BigInteger value = new BigInteger(1, ByteUtil.copyOf(data, pos + 4, length));
		pos += 4 + length;
		return value;
	}
}
