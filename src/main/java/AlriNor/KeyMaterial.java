package AlriNor;

import java.security.SecureRandom;

/**
 * The WinZip AES keys of an entry: a random salt, and from it and the password (PBKDF2 with
 * HMAC-SHA1) the AES key, the authentication key and the 2-byte password verifier.
 */
class KeyMaterial {

	private int keyLength;
	private byte[] salt;
	private byte[] aesKey;
	private byte[] authKey;
	private byte[] passwordVerifier;

	// keyLength: 16, 24 or 32 bytes (AES-128, -192, -256)
	KeyMaterial(int keyLength) {
		this.keyLength = keyLength;
	}

	void init(byte[] password, IterationSpec spec) throws Exception {
		salt = new byte[keyLength / 2];
		new SecureRandom().nextBytes(salt);

		byte[] derived = new byte[2 * keyLength + 2];
		HmacEngine hmac = new HmacEngine(password);
		hmac.init();
		for (int block = 1, pos = 0; pos < derived.length; block++, pos += 20) {
			hmac.update(salt, 0, salt.length);
			hmac.update(new byte[] { (byte) (block >> 24), (byte) (block >> 16), (byte) (block >> 8), (byte) block }, 0, 4);
			byte[] u = MacUtils.digest(hmac);
			byte[] t = (byte[]) u.clone();
			for (int i = 1; i < spec.iterations; i++) {
				hmac.update(u, 0, u.length);
				u = MacUtils.digest(hmac);
				for (int j = 0; j < t.length; j++)
					t[j] ^= u[j];
			}
			System.arraycopy(t, 0, derived, pos, Math.min(20, derived.length - pos));
		}

		aesKey = BinaryUtils2.slice(derived, 0, keyLength);
		authKey = BinaryUtils2.slice(derived, keyLength, keyLength);
		passwordVerifier = BinaryUtils2.slice(derived, 2 * keyLength, 2);
	}

	byte[] getSalt() {
		return salt;
	}

	byte[] getAesKey() {
		return aesKey;
	}

	byte[] getAuthKey() {
		return authKey;
	}

	byte[] getPasswordVerifier() {
		return passwordVerifier;
	}
}
