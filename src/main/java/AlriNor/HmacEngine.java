package AlriNor;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 over data given in parts.
 */
class HmacEngine {

	private byte[] key;
	Mac mac;

	public HmacEngine(byte[] key) throws NoSuchAlgorithmException {
		this.key = key;
		mac = Mac.getInstance("HmacSHA1");
	}

	public void init() throws InvalidKeyException {
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
	}

	// adds the data to the MAC and copies it to output
	public void update(byte[] input, int offset, int count, byte[] output, int outOffset) {
		update(input, offset, count);
		if (output != input || outOffset != offset)
			System.arraycopy(input, offset, output, outOffset, count);
	}

	public void update(byte[] input, int offset, int count) {
		mac.update(input, offset, count);
	}
}
