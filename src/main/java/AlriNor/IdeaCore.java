package AlriNor;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.IDEAEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * IDEA on 8-byte blocks with a 16-byte key, with the Bouncy Castle engine.
 */
class IdeaCore
{
	static BlockCipher create(byte[] key, boolean encrypt) throws CipherException
	{
		if (key.length != 16)
			throw new CipherException("An IDEA key must be 16 bytes long.");
		BlockCipher engine = new IDEAEngine();
		engine.init(encrypt, new KeyParameter(key));
		return engine;
	}
}
