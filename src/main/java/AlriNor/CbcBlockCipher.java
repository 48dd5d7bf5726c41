/*
 * Block step over a BlockEngine that the constructor keys; process runs the inherited current
 * block through BlockCrypto.transform with that engine.
 */
package AlriNor;

class CbcBlockCipher extends CipherBase {

  private BlockEngine blockCipher = new BlockEngine();

  CbcBlockCipher(byte[] key, byte[] iv,
                 int startCount, int counter) {
    super(iv, 8, 8, startCount, counter);
    blockCipher.setKey(key);
    keyInitialized = true;
    ivInitialized = true;
    chained = true;
  }
  @Override
  protected void process() throws Exception {
    BlockCrypto.transform(block, blockCipher);
  }
}
