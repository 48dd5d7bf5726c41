/*
 * Sets up a cipher with a 128-bit key, a 64-bit block and IV, one round and padding mode 1, and
 * passes the key, the IV and those settings to each engine it builds.
 */
package AlriNor;

public class CipherSpec2 extends BaseCipherSpec {

	public CipherSpec2() {
		keySizes = new KeySizeRange[] { new KeySizeRange(128, 128, 0) };
		ivSizes = new KeySizeRange[] { new KeySizeRange(64, 64, 0) };
		blockSize = 64;
		ivLength = 64;
		keyLength = 128;
		rounds = 1;
		paddingMode = 1;
	}

	@Override
	public CipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoException {
		return new EncryptingEngine(key, iv, rounds, paddingMode);
	}

	@Override
	public CipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoException {
		return new DecryptingEngine(key, iv, rounds, paddingMode);
	}

	@Override
	public void generateKey() throws CryptoException {
		// Bit lengths become byte counts: 128 / 8 gives 16 key bytes, and below 64 / 8 gives 8 IV
		// bytes.
		byte[] key = DigestUtil.randomBytes(this.keyLength / 8);
		setKey(key);
	}

	@Override
	public void generateIv() throws CryptoException {
		byte[] iv = DigestUtil.randomBytes(this.ivLength / 8);
		setIv(iv);
	}

	@Override
	public void setKey(byte[] key) throws CryptoException {
		super.setKey(key);
	}
}
