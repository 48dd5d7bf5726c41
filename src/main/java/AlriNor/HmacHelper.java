/*
 * Computes HMAC over any MessageDigest that uses a 64-byte block. padKey brings a key to exactly
 * 64 bytes, and computeHmac must be given that padded key.
 */
package AlriNor;

import java.security.MessageDigest;

class HmacHelper
{
	private static final int BLOCK_SIZE = 64;
	/**
	 * 0x36 and 0x5C are the standard HMAC inner and outer pad bytes.
	 */
	private static final int IPAD_BYTE = 54;
	
	private static final int OPAD_BYTE = 92;
	
	// Computes hash((key ^ opad) || hash((key ^ ipad) || message)).
	// The key must already be padded to the block size (see padKey).
	static byte[] computeHmac(MessageDigest hashAlgo, byte[] key, byte[] message)
	{
		byte[] innerPadBytes = new byte[BLOCK_SIZE];

		// Reads key[0] to key[63], so a key shorter than 64 bytes throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0 ; i < BLOCK_SIZE ; i++)
			innerPadBytes[i] = (byte)(key[i] ^ IPAD_BYTE);

		byte[] outerPadBytes = new byte[BLOCK_SIZE];

		for (int i = 0 ; i < BLOCK_SIZE ; i++)
			outerPadBytes[i] = (byte)(key[i] ^ OPAD_BYTE);

		byte[] temp = new byte[innerPadBytes.length + message.length];
		
		System.arraycopy(innerPadBytes, 0, temp, 0, innerPadBytes.length);
		System.arraycopy(message, 0, temp, BLOCK_SIZE, message.length);

		// digest() resets the MessageDigest, so the same instance can be reused for the outer
		// hash.
		byte[] innerHash = hashAlgo.digest(temp);

		temp = new byte[outerPadBytes.length + innerHash.length];
		
		System.arraycopy(outerPadBytes, 0, temp, 0, outerPadBytes.length);
		System.arraycopy(innerHash, 0, temp, innerPadBytes.length, innerHash.length);

		return hashAlgo.digest(temp);
	}
	
	static byte[] padKey(MessageDigest hashAlgo, byte[] inKeyBytes)
		throws ConnectionException
	{
		byte[] paddedKeyBytes;
		
		// A longer key is hashed first, and either way the result is zero-filled to 64 bytes. For
		// example, a 20-byte key keeps its bytes in 0 to 19, with zeros in 20 to 63.
		if (inKeyBytes.length > BLOCK_SIZE)
		{
			byte[] hashedKeyBytes = hashAlgo.digest(inKeyBytes);

			paddedKeyBytes = new byte[BLOCK_SIZE];
			
			System.arraycopy(hashedKeyBytes, 0, paddedKeyBytes, 0, hashedKeyBytes.length);
		}
		else
		{
			paddedKeyBytes = new byte[BLOCK_SIZE];
			
			System.arraycopy(inKeyBytes, 0, paddedKeyBytes, 0, inKeyBytes.length);
		}
		
		return paddedKeyBytes;
	}
}
