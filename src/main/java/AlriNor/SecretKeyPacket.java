package AlriNor;

import java.util.Vector;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A secret key or secret subkey packet (tag 5 or 7, RFC 4880 5.5.3): the public key, then its secret
 * values, protected by a passphrase through a string-to-key specifier and CFB encryption.
 */
class SecretKeyPacket extends PublicKeyPacket
{
	private TextBuffer2 secretPart = new TextBuffer2();

	private TextBuffer2 secretValues = new TextBuffer2();

	private byte cipherAlgorithm = 7;

	public SecretKeyPacket()
	{
		setTag(5);
	}

	public void setCipherAlgorithm(byte cipherAlgorithm)
	{
		this.cipherAlgorithm = cipherAlgorithm;
	}

	public void setValidDays(int days)
	{
		setExpireDays(days);
	}

	/**
	 * Takes a key made by PgpUtil.generateKey: the algorithm id, the public values, then the secret ones.
	 */
	public void setKeyMaterial(byte[] material)
	{
		Vector values = readMpis(material, 1, material.length);
		setAlgorithm(material[0]);
		// the public values in packet order: RSA n e, DSA p q g y, El Gamal p g y
		String order = material[0] == 17 ? "pqgy" : material[0] == 16 ? "pgy" : "ne";
		int publicCount = order.length();
		for (int i = 0; i < publicCount; i++)
		{
			byte[] value = (byte[]) values.get(i);
			switch (order.charAt(i))
			{
				case 'n': setN(value, value.length); break;
				case 'e': setE(value, value.length); break;
				case 'p': setP(value, value.length); break;
				case 'q': setQ(value, value.length); break;
				case 'g': setG(value, value.length); break;
				case 'y': setY(value, value.length); break;
			}
		}
		secretValues.clear();
		for (int i = publicCount; i < values.size(); i++)
		{
			byte[] value = (byte[]) values.get(i);
			writeMpi(secretValues, value, value.length);
		}
		secretPart.clear();
		markModified();
	}

	/**
	 * Decrypts the secret values with the passphrase; a wrong passphrase is refused.
	 */
	public void unlock(String passphrase) throws CryptoException
	{
		ensureParsed();
		byte[] part = secretPart.getBytes();
		if (part.length == 0)
			throw new CryptoException(128, "The packet holds no secret key.");
		int usage = part[0] & 0xFF;
		byte[] plain;
		int checkLength = 2;
		if (usage == 0)
			plain = ByteUtil.copyRange(part, 1, part.length - 1);
		else if (usage == 254 || usage == 255)
		{
			int algorithm = part[1] & 0xFF;
			int offset = 2;
			int s2kType = part[offset++] & 0xFF;
			int hash = part[offset++] & 0xFF;
			byte[] salt = null;
			int count = 0;
			if (s2kType == 1 || s2kType == 3)
			{
				salt = ByteUtil.copyRange(part, offset, 8);
				offset += 8;
			}
			if (s2kType == 3)
			{
				int c = part[offset++] & 0xFF;
				count = (16 + (c & 15)) << ((c >> 4) + 6);
			}
			else if (s2kType != 0 && s2kType != 1)
				throw new CryptoException(130, "String-to-key specifier " + s2kType + " is not supported.");
			int blockSize = algorithm < 7 ? 8 : 16;
			byte[] iv = ByteUtil.copyRange(part, offset, blockSize);
			offset += blockSize;
			byte[] key = deriveKey(passphrase, hash, salt, count, keyLength(algorithm));
			plain = crypt(Cipher.DECRYPT_MODE, algorithm, key, iv, ByteUtil.copyRange(part, offset, part.length - offset));
			if (usage == 254)
				checkLength = 20;
		}
		else
			throw new CryptoException(130, "Secret key protection " + usage + " is not supported.");
		int length = plain.length - checkLength;
		byte[] check = length < 0 ? new byte[0] : checkValue(plain, length, checkLength);
		if (length < 0 || !java.util.Arrays.equals(check, ByteUtil.copyRange(plain, length, checkLength)))
			throw new CryptoException(131, "Wrong passphrase.");
		secretValues.setBytes(plain, length);
	}

	/**
	 * The key with its secret values, unlocked with the passphrase.
	 */
	public Object decryptKey(String passphrase) throws CryptoException
	{
		unlock(passphrase);
		Vector values = readMpis(secretValues.getBytes(), 0, secretValues.length());
		Object params = toKeyParams();
		if (params instanceof RsaParams)
		{
			((RsaParams) params).privateExponent = (byte[]) values.get(0);
			((RsaParams) params).p = (byte[]) values.get(1);
			((RsaParams) params).q = (byte[]) values.get(2);
			((RsaParams) params).inverseQ = (byte[]) values.get(3);
		}
		else if (params instanceof DsaParams)
			((DsaParams) params).x = (byte[]) values.get(0);
		else
			((ElGamalParams) params).x = (byte[]) values.get(0);
		return params;
	}

	/**
	 * Protects the secret values (set or unlocked) with a new passphrase; an empty one leaves them plain.
	 */
	public void setPassphrase(String passphrase) throws CryptoException
	{
		if (secretValues.length() == 0)
			throw new CryptoException(128, "The secret key is locked.");
		byte[] values = secretValues.getBytes();
		secretPart.clear();
		if (passphrase == null || passphrase.length() == 0)
		{
			secretPart.append((byte) 0);
			secretPart.append(values);
			secretPart.append(checkValue(values, values.length, 2));
		}
		else
		{
			TextBuffer2 random = new TextBuffer2();
			PgpUtil.appendRandom(random, 8 + 16);
			byte[] salt = ByteUtil.copyRange(random.getBytes(), 0, 8);
			int blockSize = cipherAlgorithm < 7 ? 8 : 16;
			byte[] iv = ByteUtil.copyRange(random.getBytes(), 8, blockSize);
			int c = 96;
			byte[] key = deriveKey(passphrase, 2, salt, (16 + (c & 15)) << ((c >> 4) + 6), keyLength(cipherAlgorithm));
			TextBuffer2 plain = new TextBuffer2();
			plain.append(values);
			plain.append(checkValue(values, values.length, 20));
			secretPart.append((byte) 254);
			secretPart.append(cipherAlgorithm);
			secretPart.append((byte) 3);
			secretPart.append((byte) 2);
			secretPart.append(salt);
			secretPart.append((byte) c);
			secretPart.append(iv);
			secretPart.append(crypt(Cipher.ENCRYPT_MODE, cipherAlgorithm, key, iv, plain.getBytes()));
		}
		markModified();
	}

	/**
	 * The fingerprint of the public key alone.
	 */
	@Override
	public void getFingerprint(TextBuffer2 fingerprint) throws CryptoException
	{
		PublicKeyPacket publicKey = new PublicKeyPacket();
		publicKey.load(getData(), getDataLength());
		publicKey.getFingerprint(fingerprint);
	}

	@Override
	protected void parseBody() throws CryptoException
	{
		super.parseBody();
		secretPart.clear();
		secretValues.clear();
		readBody(secretPart, -1);
	}

	@Override
	protected void encodeBody(TextBuffer2 body) throws CryptoException
	{
		super.encodeBody(body);
		body.append(secretPart);
	}

	// the secret values of an unlocked key, as MPIs
	Vector getSecretValues()
	{
		return readMpis(secretValues.getBytes(), 0, secretValues.length());
	}

	static Vector readMpis(byte[] data, int offset, int end)
	{
		Vector values = new Vector();
		while (offset + 2 <= end)
		{
			int length = (((data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF)) + 7) / 8;
			values.add(ByteUtil.copyRange(data, offset + 2, length));
			offset += 2 + length;
		}
		return values;
	}

	// SHA-1 of the values (20 bytes) or their sum mod 65536 (2 bytes)
	private static byte[] checkValue(byte[] values, int length, int checkLength) throws CryptoException
	{
		if (checkLength == 20)
		{
			DigestEngine digest = PgpUtil.createDigest(2);
			PgpUtil.update(digest, values, length);
			return DigestFactory.finish(digest);
		}
		int sum = 0;
		for (int i = 0; i < length; i++)
			sum += values[i] & 0xFF;
		return new byte[] { (byte) (sum >> 8), (byte) sum };
	}

	private static int keyLength(int algorithm) throws CryptoException
	{
		switch (algorithm)
		{
			case 2:
				return 24;
			case 1:
			case 3:
			case 4:
			case 7:
				return 16;
			case 8:
				return 24;
			case 9:
			case 10:
				return 32;
		}
		throw new CryptoException(130, "Symmetric algorithm " + algorithm + " is not supported.");
	}

	// the string-to-key of RFC 4880 3.7.1: simple, salted, or iterated and salted
	private static byte[] deriveKey(String passphrase, int hash, byte[] salt, int count, int length) throws CryptoException
	{
		byte[] pass = ByteUtil.toBytes(passphrase);
		TextBuffer2 input = new TextBuffer2();
		if (salt != null)
			input.append(salt);
		input.append(pass);
		byte[] unit = input.getBytes();
		if (count < unit.length)
			count = unit.length;
		TextBuffer2 key = new TextBuffer2();
		for (int round = 0; key.length() < length; round++)
		{
			DigestEngine digest = PgpUtil.createDigest(hash);
			PgpUtil.update(digest, new byte[round], round);
			if (salt == null)
				PgpUtil.update(digest, unit, unit.length);
			else
			{
				int left = count;
				while (left > 0)
				{
					int n = PgpUtil.min(left, unit.length);
					PgpUtil.update(digest, unit, n);
					left -= n;
				}
			}
			key.append(DigestFactory.finish(digest));
		}
		return ByteUtil.copyRange(key.getBytes(), 0, length);
	}

	private static byte[] crypt(int mode, int algorithm, byte[] key, byte[] iv, byte[] data) throws CryptoException
	{
		// IDEA, CAST5, Blowfish and Twofish by the project's ciphers, in CFB without padding
		boolean encrypt = mode == Cipher.ENCRYPT_MODE;
		BlockCipherBase engine = null;
		if (algorithm == 1)
			engine = encrypt ? (BlockCipherBase) new EncryptingEngine(key, iv, 4, 1) : new DecryptingEngine(key, iv, 4, 1);
		else if (algorithm == 3)
			engine = encrypt ? (BlockCipherBase) new BlockCipherInputStream(key, iv, 4, 1) : new CipherBlockStream(key, iv, 4, 1);
		else if (algorithm == 4)
			engine = encrypt ? (BlockCipherBase) new BlowfishEncryptor(key, iv, 4, 1) : new BlowfishCipher(key, iv, 4, 1);
		else if (algorithm == 10)
			engine = encrypt ? (BlockCipherBase) new EncryptorTransform(key, iv, 4, 1) : new DecryptorVariant9(key, iv, 4, 1);
		if (engine != null)
			return engine.doFinal(data, 0, data.length);
		try
		{
			Cipher cipher = Cipher.getInstance(algorithm == 2 ? "DESede/CFB/NoPadding" : "AES/CFB/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, algorithm == 2 ? "DESede" : "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(data);
		}
		catch (java.security.GeneralSecurityException e)
		{
			throw new CryptoException(e, 123, CryptoException.describe(e));
		}
	}
}
