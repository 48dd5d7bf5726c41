package AlriNor;

/**
* Performs triple DES operations on 8-byte blocks.
* 
* A 24-byte key supplies three keys; otherwise the first key is reused as the third.
*/
class TripleKeyBlockCipher extends BlockCipherBase
{
  private int[] keyWordsA = new int[32];
  private int[] keyWordsB = new int[32];
  private int[] keyWordsC = new int[32];
  
  TripleKeyBlockCipher(byte[] key, byte[] iv, int operation, int padding)
  {
    // 8-byte blocks.
    super(iv, 8, 8, operation,padding);
    DesKeySchedule.expand(key, 0, keyWordsA);
    DesKeySchedule.expand(key, 8, keyWordsB);
    // A 24-byte key gives three independent keys. Any other length uses only the first 16 bytes.
    if(key.length == 24)
    {
      keyWordsC = new int[32];
      DesKeySchedule.expand(key, 16, keyWordsC);
    }
    else
    {
      // Shares the same array, so the third stage uses the first key.
      keyWordsC = keyWordsA;
    }
    
  }
  
  @Override
  protected void processBlock() throws Exception
  {
    if (encrypting) TripleDes.encryptBlock(this.block, keyWordsA, keyWordsB, keyWordsC); else TripleDes.decryptBlock(this.block, keyWordsA, keyWordsB, keyWordsC);
  }

  
}
