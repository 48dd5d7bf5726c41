package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Encrypts or decrypts a file, bytes or a stream with one of DriveFileTransfer's algorithms (0 AES, 1 Blowfish,
 * 2 CAST, 3 DES, 4 IDEA, 5 RC2, 6 RC4, 7 TEA, 8 3DES, 9 Twofish) in CBC mode with PKCS#7 padding, to a file or to
 * the output bytes. The key and IV are given, or derived from a password as DriveFileTransfer derives them.
 */
class UploadRequest
{
	// key and IV lengths in bytes, by algorithm
	static final int[] KEY_SIZES = { 32, 56, 16, 8, 16, 16, 128, 16, 24, 32 };
	static final int[] IV_SIZES = { 16, 8, 8, 8, 8, 8, 0, 8, 8, 16 };

	private int algorithm;
	private byte[] key = new byte[0];
	private byte[] iv = new byte[0];
	private String password = "";
	private String inputFile = "";
	private byte[] inputBytes = null;
	private InputStream inputStream = null;
	private String outputFile = "";
	private boolean overwrite;
	private byte[] outputBytes = new byte[0];

	// a component for the owner and its settings
	UploadRequest(Object owner, Object settings)
	{
	}

	public void setAlgorithm(int algorithm)
	{
		if (algorithm < 0 || algorithm >= KEY_SIZES.length)
			throw new CryptoException(2802, "Unknown encryption algorithm: " + algorithm);
		this.algorithm = algorithm;
	}

	public void setKey(byte[] key)
	{
		this.key = key == null ? new byte[0] : key;
	}

	public void setIV(byte[] iv)
	{
		this.iv = iv == null ? new byte[0] : iv;
	}

	public void setPassword(String password)
	{
		this.password = password == null ? "" : password;
	}

	public void setInputFile(String path)
	{
		inputFile = path == null ? "" : path;
	}

	public void setInputBytes(byte[] data)
	{
		inputBytes = data;
	}

	public void setInputStream(InputStream stream)
	{
		inputStream = stream;
	}

	// the file the result goes to; none: the output bytes
	public void setOutputFile(String path)
	{
		outputFile = path == null ? "" : path;
	}

	public void setOverwrite(boolean overwrite)
	{
		this.overwrite = overwrite;
	}

	public byte[] getOutputBytes()
	{
		return outputBytes;
	}

	public void encrypt()
	{
		run(true);
	}

	public void decrypt()
	{
		run(false);
	}

	private void run(boolean encrypt)
	{
		byte[] cipherKey = key;
		byte[] cipherIv = iv;
		if (password.length() > 0)
		{
			cipherKey = new byte[KEY_SIZES[algorithm]];
			cipherIv = new byte[IV_SIZES[algorithm]];
			KeyDeriver deriver = new KeyDeriver();
			deriver.setPassword(password);
			deriver.deriveKey(10, cipherKey, cipherIv, false);
		}
		if (outputFile.length() > 0 && !overwrite && new File(outputFile).exists())
			throw new CryptoException(2803, "The output file " + outputFile + " exists and Overwrite is false.");
		try
		{
			byte[] data = readInput();
			CipherEngine transform = createTransform(encrypt, cipherKey, cipherIv);
			byte[] result = transform.doFinal(data, 0, data.length);
			outputBytes = new byte[0];
			if (outputFile.length() > 0)
			{
				FileOutputStream out = new FileOutputStream(outputFile);
				try
				{
					out.write(result);
				}
				finally
				{
					out.close();
				}
			}
			else
			{
				outputBytes = result;
			}
		}
		catch (IOException e)
		{
			throw new CryptoException(2804, "The data could not be read or written: " + e.getMessage());
		}
	}

	private byte[] readInput() throws IOException
	{
		if (inputBytes != null)
			return inputBytes;
		InputStream in = inputStream != null ? inputStream : new FileInputStream(inputFile);
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			return out.toByteArray();
		}
		finally
		{
			if (inputStream == null)
				in.close();
		}
	}

	// the transform of the algorithm: CBC, PKCS#7 padding
	private CipherEngine createTransform(boolean encrypt, byte[] key, byte[] iv)
	{
		switch (algorithm)
		{
		case 0:
			return encrypt ? (CipherEngine) new CipherStream(key, iv, 1, 2) : new DecryptorVariant0(key, iv, 1, 2);
		case 1:
			return encrypt ? (CipherEngine) new BlowfishEncryptor(key, iv, 1, 2) : new BlowfishCipher(key, iv, 1, 2);
		case 2:
			return encrypt ? (CipherEngine) new BlockCipherInputStream(key, iv, 1, 2) : new CipherBlockStream(key, iv, 1, 2);
		case 3:
			return encrypt ? (CipherEngine) new CbcIntBlockCipher(key, iv, 1, 2) : new DecryptorVariant3(key, iv, 1, 2);
		case 4:
			return encrypt ? (CipherEngine) new EncryptingEngine(key, iv, 1, 2) : new DecryptingEngine(key, iv, 1, 2);
		case 5:
			return encrypt ? (CipherEngine) new EncryptEngine(key, iv, 1, 2) : new DecryptorVariant5(key, iv, 1, 2);
		case 6:
			return new Rc4Transform(key);
		case 7:
			return encrypt ? (CipherEngine) new KeyedCipher(key, iv, 1, 2, 64, 0) : new HmacVerifier(key, iv, 1, 2, 64, 0);
		case 8:
			return encrypt ? (CipherEngine) new TripleKeyBlockCipher(key, iv, 1, 2) : new TripleDesCipher(key, iv, 1, 2);
		default:
			return encrypt ? (CipherEngine) new EncryptorTransform(key, iv, 1, 2) : new DecryptorVariant9(key, iv, 1, 2);
		}
	}
}
