package AlriNor;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;
import org.bouncycastle.crypto.engines.ISAACEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * The random number engine: random bytes (RandBytes, RandBytesLength long) and random
 * integers from Min up to Max (exclusive) by the algorithm: 0 ISAAC, 1 MSCRYPTO_API and
 * 3 SECURE_PLATFORM (the platform's secure generator), 2 PLATFORM, 4 RC4RANDOM. A Seed,
 * when given, keys the generator; else it is keyed from the secure generator.
 */
class RandomEngine extends ConfigurableBase
{
	boolean initializing = false;

	private Marker2 target;
	private boolean active = true;
	private int rngType;
	private int max = 100;
	private int min;
	private int randBytesLength = 16;
	private byte[] seed = new byte[0];
	private byte[] randBytes = new byte[0];
	private int randInt;
	private ISAACEngine isaac;
	private Rc4Transform rc4;
	private Random random;

	RandomEngine(Marker2 target, Object config)
	{
		super(config);
		this.target = target;
	}

	void setActive(boolean active)
	{
		this.active = active;
	}

	int getRngType()
	{
		return rngType;
	}

	void setRngType(int value) throws CryptoException
	{
		if (value < 0 || value > 4)
			throw new CryptoException("The Enum value '" + value + "' is invalid.");
		rngType = value;
		restart();
	}

	int getCounterLimit()
	{
		return max;
	}

	void setCounterLimit(int value) throws CryptoException
	{
		max = value;
	}

	int getOutputLength()
	{
		return min;
	}

	void setOutputLength(int value) throws CryptoException
	{
		min = value;
	}

	int getSeedLength()
	{
		return randBytesLength;
	}

	void setSeedLength(int value) throws CryptoException
	{
		randBytesLength = value;
	}

	/**
	 * The bytes of the last GetNextBytes.
	 */
	byte[] getSeed()
	{
		return (byte[]) randBytes.clone();
	}

	/**
	 * The integer of the last GetNextInt.
	 */
	int getBufferSize()
	{
		return randInt;
	}

	/**
	 * The seed.
	 */
	byte[] getBuffer()
	{
		return (byte[]) seed.clone();
	}

	void setSeed(byte[] value) throws CryptoException
	{
		seed = value == null ? new byte[0] : value;
		restart();
	}

	String generateText(String setting) throws CryptoException
	{
		return config(setting);
	}

	/**
	 * GetNextBytes: the next RandBytesLength bytes into RandBytes.
	 */
	void reseed() throws CryptoException
	{
		randBytes = nextBytes(randBytesLength);
	}

	/**
	 * GetNextInt: the next integer from Min up to Max into RandInt.
	 */
	void reset() throws CryptoException
	{
		long range = (long) max - min;
		long limit = (1L << 32) / range * range;
		long value;
		do
		{
			byte[] b = nextBytes(4);
			value = (b[0] & 0xFFL) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | b[3] & 0xFF;
		}
		while (value >= limit);
		randInt = (int) (min + value % range);
	}

	/**
	 * Reset: the defaults again.
	 */
	void discard() throws CryptoException
	{
		rngType = 0;
		max = 100;
		min = 0;
		randBytesLength = 16;
		seed = new byte[0];
		randBytes = new byte[0];
		randInt = 0;
		restart();
	}

	void dispose() throws CryptoException
	{
		discard();
	}

	private void restart()
	{
		isaac = null;
		rc4 = null;
		random = null;
	}

	private byte[] nextBytes(int count)
	{
		byte[] data = new byte[count];
		if (rngType == 0)
		{
			if (isaac == null)
			{
				isaac = new ISAACEngine();
				// ISAAC takes its key in whole words, 256 at the most
				byte[] seed = seedOrRandom();
				isaac.init(true, new KeyParameter(java.util.Arrays.copyOf(seed, Math.min((seed.length + 3) & ~3, 1024))));
			}
			isaac.processBytes(data, 0, count, data, 0);
		}
		else if (rngType == 4)
		{
			if (rc4 == null)
				rc4 = new Rc4Transform(seedOrRandom());
			for (int i = 0; i < count; i++)
				data[i] = rc4.next();
		}
		else
		{
			if (random == null && rngType == 2)
			{
				random = seed.length > 0 ? new Random(new BigInteger(1, seed).longValue()) : new Random();
			}
			else if (random == null)
			{
				SecureRandom secure = new SecureRandom();
				if (seed.length > 0)
					secure.setSeed(seed);
				random = secure;
			}
			random.nextBytes(data);
		}
		return data;
	}

	private byte[] seedOrRandom()
	{
		return seed.length > 0 ? seed : DigestFactory.generateBytes(32);
	}
}
