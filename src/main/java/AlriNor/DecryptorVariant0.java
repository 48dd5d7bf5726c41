package AlriNor;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption of 16-byte blocks with the platform's AES (OFB and CFB run the cipher forwards).
 */
class DecryptorVariant0 extends Decryptor
{
	private Cipher cipher;

	DecryptorVariant0(byte[] key, byte[] iv, int mode, int padding)
	{
		super(iv, 16, 16, mode, padding);
		// refuses a key of the wrong length with its message
		KeyExpander.expand(key, new int[64], new int[64]);
		try
		{
			cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(mode == 4 || mode == 3 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		}
		catch (GeneralSecurityException e)
		{
			throw new CipherException(CryptoException.describe(e));
		}
	}

	@Override
	protected void processBlock() throws Exception
	{
		cipher.doFinal(block, 0, 16, block, 0);
	}
}
