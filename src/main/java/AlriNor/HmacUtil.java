/*
 * Computes an HMAC over a 64-byte block with any MessageDigest. normalizeKey turns a key into
 * exactly 64 bytes, and hmac expects a key of that form.
 */
package AlriNor;

import java.security.MessageDigest;

/**
 * HMAC helpers.
 */
class HmacUtil {
    /**
     * key needs at least 64 bytes, as normalizeKey returns; the result is H((K xor opad) || H((K
     * xor ipad) || message)).
     */
    static byte[] hmac(MessageDigest digest, byte[] key, byte[] message) {
        byte[] ipad = new byte[64];

        for (int i = 0; i < 64; i++) {
            ipad[i] = (byte) (key[i] ^ 0x36);
        }

        byte[]  opad = new byte[64];

        for (int i = 0; i < 64; i++) {
            opad[i] = (byte) (key[i] ^ 0x5C);
        }

        byte[]  ikeypad = new byte[64 + message.length];

        System.arraycopy(ipad, 0, ikeypad, 0, 64);
        System.arraycopy(message, 0, ikeypad, 64, message.length);

        byte[]  tmp = digest.digest(ikeypad);
        byte[]  okeypad = new byte[64 + tmp.length];

        System.arraycopy(opad, 0, okeypad, 0, 64);
        System.arraycopy(tmp, 0, okeypad, 64, tmp.length);
        return digest.digest(okeypad);
    }

    static byte[] normalizeKey(MessageDigest digest, byte[] key)
            throws AsnException {
        // Keys longer than 64 bytes are hashed first and shorter ones are zero-padded; a 20-byte
        // key fills bytes 0 to 19 and leaves 44 zeros.
        if (key.length > 64) {
            key = digest.digest(key);
        }

        byte[]  normalized = new byte[64];

        System.arraycopy(key, 0, normalized, 0, Math.min(64, key.length));
        return normalized;
    }
}
