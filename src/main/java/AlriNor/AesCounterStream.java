/*
 * Encrypts data in place in counter mode: a 16-byte counter is run through a block cipher to make
 * keystream blocks, and each block is XORed into the data. The counter is the only state that
 * changes, and it advances once per block. Each call to encrypt, encryptAll or encryptRange
 * therefore picks up the keystream where the previous call stopped.
 */
package AlriNor;

import java.io.IOException;

/**
 * A class for encrypting data on stream.
 *
 */

class AesCounterStream
{
	BlockCipherBase keystream = null;
	byte[] counter = new byte[16];
	int blockSize = 16;
	
	public AesCounterStream(byte[] keyBytes)
		throws CipherSetupException
	{
		keystream = new CipherStream(keyBytes, new byte[blockSize], 2, 1);

		for (int i = 1 ; i < counter.length ; i++)
			counter[i] = 0;
		
		// Byte 0 is the lowest byte, so with the rest zeroed the first keystream block comes from
		// counter value 1.
		counter[0] = 1;
	}
	
	public int getBlockSize()
	{
		return blockSize;
	}
	
	// little-endian counter increment
	private void incrementCounter()
	{
		// Adds one with carry. A byte that wraps to zero passes the carry to the next byte, and
		// the loop stops at the first byte that does not wrap. For example, FF 00 ... becomes 00
		// 01 .... If all 16 bytes are FF, the counter wraps to all zeros.
		for (int i = 0 ; i < counter.length ; i++)
		{
			counter[i]++;
			counter[i] = (byte)(counter[i] & 0xFF);

			if (counter[i] != 0)
				break;
		}
	}
	
	public byte[] nextKeystreamBlock()
		throws Exception
	{
		byte[] resultBlock = new byte[counter.length];
		
		// The counter is enciphered before it is advanced, so each call uses the current value and
		// leaves the next one ready.
		keystream.processBlocks(counter, 0, blockSize, resultBlock, 0);
		incrementCounter();
			
		return resultBlock;
	}
	
	public void encrypt(byte[] data)
		throws IOException
	{
		byte[] keystreamBlock;
		
		if (data.length != counter.length)
			throw new IOException("Wrong data size for AES encryption.");
		
		try
		{
			keystreamBlock = nextKeystreamBlock();
		}
		catch (Exception e)
		{
			throw new IOException("Unable to get keystream block.");
		}

		for (int i = 0 ; i < data.length ; i++)
			data[i] = (byte)(data[i] ^ keystreamBlock[i]);
	}

	public void encryptAll(byte[] data)
		throws IOException
	{
		encryptRange(data, 0, data.length);
	}
	
	public void encryptRange(byte[] data, int startPos, int dataRange)
		throws IOException
	{
		byte[] keystreamBlock;
		
		// dataRange must be a whole number of blocks, and 0 passes with nothing encrypted. For
		// example, startPos 16 with dataRange 32 uses two keystream blocks on bytes 16 to 47.
		if (dataRange % blockSize != 0)
			throw new IOException("EncryptData: Block size mismatch.");

		try
		{
			for (; dataRange > 0 ; dataRange -= blockSize, startPos += blockSize)
			{
				keystreamBlock = nextKeystreamBlock();

				for (int i = 0 ; i < keystreamBlock.length ; i++)
					data[startPos+i] = (byte)(data[startPos+i] ^ keystreamBlock[i]);
			}
		}
		catch (Exception e)
		{
			// Any failure becomes an IOException, including an index past the array end. Blocks
			// already processed stay XORed and the counter stays advanced.
			throw new IOException("EncryptData: Unable to encrypt data.");
		}
	}
}
