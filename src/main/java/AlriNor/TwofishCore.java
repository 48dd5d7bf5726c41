package AlriNor;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.TwofishEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Twofish on 16-byte blocks, with the Bouncy Castle engine. A key of 16 to 32 bytes is
 * padded with zeros to the next of 16, 24 or 32 bytes, as the algorithm defines.
 */
class TwofishCore
{
	static BlockCipher create(byte[] key, boolean encrypt) throws CipherException
	{
		if (key.length < 16 || key.length > 32)
			throw new CipherException("A Twofish key must be 16 to 32 bytes long.");
		byte[] padded = new byte[key.length <= 16 ? 16 : key.length <= 24 ? 24 : 32];
		System.arraycopy(key, 0, padded, 0, key.length);
		BlockCipher engine = new TwofishEngine();
		engine.init(encrypt, new KeyParameter(padded));
		return engine;
	}
}
