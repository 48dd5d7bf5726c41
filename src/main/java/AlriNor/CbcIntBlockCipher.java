/*
 * Block step that expands the key once into 32 int subkeys in the constructor, then passes each
 * inherited block with them to DesKeySchedule.encryptBlock.
 */
package AlriNor;

class CbcIntBlockCipher extends BlockCipherBase {

  private int[] subkeys = new int[32];

  CbcIntBlockCipher(byte[] key, byte[] iv,
                    int startCount, int counter) {
    super(iv, 8, 8, startCount, counter);
    DesKeySchedule.expand(key, 0, subkeys);
  }
  @Override
  protected void processBlock() throws Exception {
    DesKeySchedule.encryptBlock(block, subkeys);
  }
}
