package AlriNor;

class BlockCipherInputStream extends BlockCipherBase {
  private int[]  keySchedule = new int[16];
  private byte[] keyBuffer   = new byte[16];
  private int    keyLength   = 16;

  BlockCipherInputStream(byte[] keyData, byte[] iv, int mode, int padding) {
    super(iv, 8, 8, mode, padding);

    keyLength = BlockCipherEngine.setupKey(keyData, keySchedule, keyBuffer);
    this.encryptEnabled = true;
    this.decryptEnabled = true;
  }

  @Override
  protected void process()
    throws Exception {
    BlockCipherEngine.processBlock(block, keySchedule, keyBuffer, keyLength);
  }
}
