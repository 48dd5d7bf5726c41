package AlriNor;

/**
 * A stream cipher keyed with a four-word key and a configurable
 * number of rounds.
 */
class KeyedCipher extends BlockCipherBase
{
  private int[] keyWords = new int[4];
  private int rounds = 32;
  private int variant = 0;

  /**
   * Create a new stream cipher
   */
  KeyedCipher(byte[] keyBytes,byte[] iv, int offset, int in0,int rounds,int variant)
  {
    // Both block and step sizes are 8 bytes.
    super(iv, 8, 8, offset, in0);
    BlockTransform.loadKey(keyBytes, keyWords);
    this.rounds = rounds;
    this.variant = variant;
  }

  @Override
  protected void processBlock()
    throws Exception
  {
    // rounds and variant given at construction apply to every block.
    BlockTransform.transform(block, keyWords, rounds, variant);
  }
}
