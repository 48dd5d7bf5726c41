package AlriNor;

/**
 * Block cipher specification with keys of 40 to 128 bits in steps of 8
 * and a 64-bit block.
 */

public class CipherSpec extends AbstractConnector
{
  /**
   * Keys may be 40 to 128 bits in 8-bit steps, and the block is fixed at 64 bits. The default key
   * is the largest allowed size.
   */
  public CipherSpec()
  {
    // Initialise the superclass variables
    legalKeySizes=new SizeRange[] { new SizeRange(40, 128, 8) };
    legalBlockSizes=new SizeRange[] { new SizeRange(64, 64, 0) };
    feedbackSize=64;
    blockSize=64;
    keySize=128;
    cipherMode=1;
    paddingMode=1;
  }

  /**
   * Creates the encrypting stream for the given key and IV.
   *
   * @param key  the key
   * @param iv  the initialisation vector
   * @return the cipher stream
   * @throws AlgorithmException
   */

  @Override
  public CipherEngine createEncryptor(byte[] key, byte[] iv) throws AlgorithmException
  {
    return new BlockCipherInputStream(key, iv, cipherMode, paddingMode);
  }
  
  /**
   * Creates the decrypting stream for the given key and IV.
   *
   * @param key  the key
   * @param iv  the initialisation vector
   * @return the cipher stream
   * @throws AlgorithmException
   */

  @Override
  public CipherEngine createDecryptor(byte[] key, byte[] iv) throws AlgorithmException
  {
    return new CipherBlockStream(key, iv, cipherMode, paddingMode);
  }

  @Override
  public void generateKey() throws AlgorithmException
  {
    // Sizes are in bits, so the default 128-bit key takes 128 / 8 = 16 random bytes.
    byte[] buffer=RandomSource.nextBytes(keySize/8);
    setKey(buffer);
  }

  @Override
  public void generateIv() throws AlgorithmException
  {
    // The IV is one block of random bytes: 64 / 8 = 8 bytes.
    byte[] buffer=RandomSource.nextBytes(blockSize/8);    
    setIV(buffer);
  }

  @Override
  public void setKey(byte[] key) throws AlgorithmException
  {
    super.setKey(key);    
  }
  
}
