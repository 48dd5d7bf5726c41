package AlriNor;

class KeyedBlockCipher2 extends BlockCipherMode
{
  private int[] expandedKey = new int[4];

  KeyedBlockCipher2(byte[] key, byte[] initVector, int mode,
    int modSize)
  {
    super(initVector, initVector.length, initVector.length,
      mode, modSize);
    BlockTransform.expandKey(key, expandedKey);
    hasKey = true;
    hasIv = true;
  }

  @Override
  protected void processBlock() throws Exception
  {
    switch (operation)
    {
      case 2:
      case 1:
      default:
        BlockTransform.encrypt(block, expandedKey);
        break;
      case 4:
      case 3:
        BlockTransform.decrypt(block, expandedKey);
    }
  }
}
