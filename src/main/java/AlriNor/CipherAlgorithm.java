package AlriNor;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A content encryption algorithm of CMS by name (3des, des, rc2, rc4, aes), over the platform provider.
 */
class CipherAlgorithm
{
	private String transformation;
	private String keyAlgorithm;
	private int mode = Cipher.ENCRYPT_MODE;

	private CipherAlgorithm(String transformation, String keyAlgorithm)
	{
		this.transformation = transformation;
		this.keyAlgorithm = keyAlgorithm;
	}

	static CipherAlgorithm create(String name) throws CryptoException
	{
		if (name.equals("3des"))
			return new CipherAlgorithm("DESede/CBC/PKCS5Padding", "DESede");
		if (name.equals("des"))
			return new CipherAlgorithm("DES/CBC/PKCS5Padding", "DES");
		if (name.equals("rc2"))
			return new CipherAlgorithm("RC2/CBC/PKCS5Padding", "RC2");
		if (name.equals("rc4"))
			return new CipherAlgorithm("ARCFOUR", "ARCFOUR");
		if (name.equals("aes"))
			return new CipherAlgorithm("AES/CBC/PKCS5Padding", "AES");
		throw new CryptoException(194, "Unrecognized encryption algorithm.");
	}

	/** 1 encrypts, 2 decrypts. */
	static void setMode(CipherAlgorithm algorithm, int mode)
	{
		algorithm.mode = mode;
	}

	public PlatformCipher createCipher(byte[] key, byte[] iv) throws Exception
	{
		Cipher cipher = Cipher.getInstance(transformation);
		if (iv == null)
			cipher.init(mode, new SecretKeySpec(key, keyAlgorithm));
		else
			cipher.init(mode, new SecretKeySpec(key, keyAlgorithm), new IvParameterSpec(iv));
		return new PlatformCipher(cipher);
	}
}
