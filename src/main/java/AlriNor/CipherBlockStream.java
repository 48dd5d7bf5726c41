/*
 * Connects a block cipher to the Decryptor streaming base: the constructor expands the key into
 * two 16-entry tables and a round count, and processBlock transforms each block with them.
 */
package AlriNor;

class CipherBlockStream extends Decryptor
{
  private int[] encodingTable = new int[16];
  private byte[] inverseTable = new byte[16];
  private int rounds = 16;
  
  CipherBlockStream(byte[] key, byte[] sourceData, int offset, int length)
  {
    super(sourceData, 8, 8, offset, length);    
    rounds = CipherCore.expandKey(key, encodingTable, inverseTable);
  }
  
  @Override
  protected void processBlock() throws Exception
  {
    // Modes 3 and 4 encrypt the block; every other mode decrypts it.
    if (mode == 4 || mode == 3)
    {
      CipherCore.encryptBlock(block, encodingTable, inverseTable, rounds);
    }  
    else CipherCore.decryptBlock(block, encodingTable, inverseTable, rounds);
  }  
}
