/*
 * Runs a block cipher inside the Decryptor framework with the key loaded into four ints; modes 3
 * and 4 encipher each block, and every other mode deciphers it.
 */
package AlriNor;

class KeyedBlockCipher2 extends Decryptor
{
  private int[] expandedKey = new int[4];

  KeyedBlockCipher2(byte[] key, byte[] initVector, int mode,
    int modSize)
  {
    super(initVector, initVector.length, initVector.length,
      mode, modSize);
    BlockTransform.loadKey(key, expandedKey);
  }

  @Override
  protected void processBlock() throws Exception
  {
    switch (mode)
    {
      case 2:
      case 1:
      default:
        XteaCipher.decipher(block, expandedKey);
        break;
      case 4:
      case 3:
        XteaCipher.encipher(block, expandedKey);
    }
  }
}
