package AlriNor;

class CbcIntBlockCipher extends BlockCipherBase {

  private int[] subkeys = new int[32];

  CbcIntBlockCipher(byte[] key, byte[] iv,
                    int startCount, int counter) {
    super(iv, 8, 8, startCount, counter);
    SubkeyCipher.expandKey(key, 0, subkeys);
    ivInitialized = true;
    chained = true;
  }
  @Override
  protected void process() throws Exception {
    SubkeyCipher.encryptBlock(block, subkeys);
  }
}
