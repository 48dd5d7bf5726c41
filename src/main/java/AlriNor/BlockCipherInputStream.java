/*
 * Supplies the per-block step for BlockCipherBase: the key is expanded once at construction, and
 * each block is then passed with that schedule to CipherCore.encryptBlock.
 */
package AlriNor;

class BlockCipherInputStream extends BlockCipherBase {
  private int[]  keySchedule = new int[16];
  private byte[] keyBuffer   = new byte[16];
  private int    keyLength   = 16;

  BlockCipherInputStream(byte[] keyData, byte[] iv, int mode, int padding) {
    super(iv, 8, 8, mode, padding);

    // The returned length is kept because encryptBlock needs it alongside the schedule and buffer
    // that expandKey filled.
    keyLength = CipherCore.expandKey(keyData, keySchedule, keyBuffer);
  }

  @Override
  protected void processBlock()
    throws Exception {
    CipherCore.encryptBlock(block, keySchedule, keyBuffer, keyLength);
  }
}
