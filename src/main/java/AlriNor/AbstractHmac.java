/*
 * Computes an HMAC over streamed input. The constructor sets the block size and pad arrays,
 * creates two digests of the same algorithm, and derives the inner and outer pads from the key.
 * update primes the inner digest with the inner pad and then feeds it only full blocks, keeping
 * any partial block in a buffer. finish passes that remainder to the inner digest, then runs the
 * outer digest over the outer pad followed by the inner hash. The started flag links these steps:
 * the first update sets it, reset clears it, and setKey throws while it is set.
 */
package AlriNor;

abstract class AbstractHmac extends KeyedHashAlgorithm
{
  private boolean started = false;
  private HashFunction innerDigest = null;
  private HashFunction outerDigest = null;
  private String digestName;
  private byte[] innerPad;
  private byte[] outerPad;
  private byte[] buffer = null; private int bufferLength = 0;

  /**
   * Default only; setAlgorithm overwrites it before the pads are allocated.
   */
  private int blockSize = 64;

  protected AbstractHmac(String algorithm, byte[] key)
    throws CryptoException
  {
    // Order matters: setAlgorithm sizes the pads, and initDigest creates innerDigest, which setKey
    // needs to hash keys longer than a block.
    setAlgorithm(algorithm);
    initDigest(algorithm);
    setKey(key);
  }

  public void setAlgorithm(String algorithm)
    throws CryptoException
  {
    // SHA384 and SHA512 use 128-byte blocks and the other names use 64; an unknown name throws
    // before the pads are replaced.
    if (ByteUtil2.equalsIgnoreCase(algorithm, "SHA1")) {
      blockSize = 64;
    } else if (ByteUtil2.equalsIgnoreCase(algorithm, "SHA224")) {
      blockSize = 64;
    } else if (ByteUtil2.equalsIgnoreCase(algorithm, "SHA256")) {
      blockSize = 64;
    } else if (ByteUtil2.equalsIgnoreCase(algorithm, "SHA384")) {
      blockSize = 128;
    } else if (ByteUtil2.equalsIgnoreCase(algorithm, "SHA512")) {
      blockSize = 128;
    } else if (ByteUtil2.equalsIgnoreCase(algorithm, "MD5")) {
      blockSize = 64;
    } else if (ByteUtil2.equalsIgnoreCase(algorithm, "RIPEMD160"))
      blockSize = 64;
    else {
      throw new CryptoException("Keyed hash algorithm " + algorithm + " is not supported.");
    }

    // Fresh pads are all zero, so setKey must run again after the algorithm changes.
    this.innerPad = new byte[blockSize];
    this.outerPad = new byte[blockSize];
  }

  public void initDigest(String algorithm)
    throws CryptoException
  {
    this.digestName = algorithm;
    this.innerDigest = createDigest(this.digestName);
    this.outerDigest = createDigest(this.digestName);
    this.started = false;
    // digestValue holds digestSize / 8 bytes, so a size of 256 gives 32 bytes.
    this.digestSize = DigestUtil.getSize(this.outerDigest);
    this.digestValue = new byte[this.digestSize / 8];
  }

  protected HashFunction createDigest(String algorithm)
    throws CryptoException
  {
    return DigestUtil.create(algorithm);
  }

  @Override
  public void setKey(byte[] newKey)
    throws CryptoException
  {
    if (this.started) {
      throw new CryptoException("Cannot set key once hashing has begun.");
    }
    // A null key counts as empty. A key longer than blockSize is replaced by its inner-digest
    // hash, so a 100-byte key under SHA256 becomes 32 bytes. Shorter keys are cloned, so later
    // changes to the caller's array do not reach the pads.
    if (newKey == null) {
      this.key = new byte[0];
    } else if (newKey.length > blockSize)
      this.key = this.innerDigest.digest(newKey);
    else {
      this.key = (byte[]) newKey.clone();
    }
    // Zeroing first clears the bytes of any earlier key that lie past the new key's length.
    for (int i = 0; i < blockSize; i++) {
      this.innerPad[i] = (this.outerPad[i] = 0);
    }
    System.arraycopy(this.key, 0, this.innerPad, 0, this.key.length);
    System.arraycopy(this.key, 0, this.outerPad, 0, this.key.length);

    // HMAC inner and outer pads
    for (int i = 0; i < blockSize; i++) {
      // Every byte is XORed, including the zero tail, so tail bytes end up as 0x36 in the inner
      // pad and 0x5C in the outer pad.
      this.innerPad[i] ^= 0x36;
      this.outerPad[i] ^= 0x5C;
    }
  }

  @Override
  public void reset()
    throws CryptoException
  {
    // Clearing started allows setKey again and makes the next update prime the inner digest with
    // the inner pad.
    this.started = false;
    this.bufferLength = 0;
    this.innerDigest.reset();
    this.outerDigest.reset();
  }

  @Override
  protected void update(byte[] data, int offset, int length)
    throws CryptoException
  {
    // Runs on the first update after construction or reset: the inner pad goes in as one full
    // block ahead of any data.
    if (!this.started)
    {
      this.innerDigest.reset();
      this.innerDigest.updateAndCopy(this.innerPad, 0, blockSize, this.innerPad, 0);
      this.buffer = new byte[blockSize];
      this.started = true;
    }

    int done = 0;

    while (done < length)
    {
      // Copies as much as fits. With a 64-byte block, 50 bytes buffered and 30 incoming, 14 bytes
      // fill the block and are digested, and the other 16 stay buffered.
      int count = Math.min(this.buffer.length - this.bufferLength, length - done);

      System.arraycopy(data, offset + done, this.buffer, this.bufferLength, count);

      this.bufferLength += count;
      done += count;

      if (this.bufferLength == this.buffer.length)
      {
        this.innerDigest.updateAndCopy(this.buffer, 0, this.buffer.length, this.buffer, 0);

        this.bufferLength = 0;
      }
    }
  }

  @Override
  protected byte[] finish() throws CryptoException
  {
    // The buffered remainder, possibly zero bytes, finishes the inner hash.
    this.innerDigest.digestBlock(this.buffer, 0, this.bufferLength);
    this.bufferLength = 0;
    byte[] innerHash = DigestUtil.getHash(this.innerDigest);
    this.outerDigest.reset();

    this.outerDigest.updateAndCopy(this.outerPad, 0, blockSize, this.outerPad, 0);

    this.outerDigest.digestBlock(innerHash, 0, innerHash.length);
    System.arraycopy(DigestUtil.getHash(this.outerDigest), 0, this.digestValue, 0, this.digestSize / 8);
    // The same array is returned on every call, so the next finish overwrites it. started stays
    // set until reset.
    return this.digestValue;
  }
}
