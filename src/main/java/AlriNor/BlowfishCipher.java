package AlriNor;

/**
 * This is the basic class for blowfish.
 */

class BlowfishCipher
extends Decryptor
{
  /**
   * 18 32 bit sub keys.
   */
  private int pArray [] = new int[18];

  /**
   * Substitution boxes. 4 32 bit substitution boxes, with 256 8-bit inputs/32-bit output.
   */
  private int sBox1 [] = new int[256];
  private int sBox2 [] = new int[256];
  private int sBox3 [] = new int[256];
  private int sBox4 [] = new int[256];

  /**
   * Constructor that allows encryption and decryption operations to be performed
   * on fixed length (8-byte) block of information.
   * @param key the byte [] array of characters making up the key. It is internally
   * converted to 18 32-bit sub keys.
   * @param txtFileName the data passed on to the base cipher.
   * @param subKey the first value passed on to the base cipher.
   * @param maxLength the second value passed on to the base cipher.
   */

  BlowfishCipher(final byte [] key, final byte [] txtFileName, final int subKey, final int maxLength)
  {
    // Blowfish works on 64-bit blocks, so the base cipher is given 8-byte sizes. Sub keys and
    // S-boxes are built once here and reused for every block.
    super(txtFileName, 8, 8, subKey, maxLength);
    // Generate the sub keys and substitution box values.
    BlowfishCore.initializeKey(key, pArray, sBox1, sBox2, sBox3, sBox4);
  }

  /**
   * Encrypts or decrypts the input buffer put in the block buffer.
   * @exception Exception on error.
   */

  @Override
  protected void processBlock()
  throws Exception
  {
    // Modes 3 and 4 encrypt the block. Every other mode value decrypts it, including values that
    // match neither.
    if (mode == 4 || mode == 3) {
      BlowfishCore.encryptBlock(block, pArray, sBox1, sBox2, sBox3, sBox4);
    } else {
      BlowfishCore.decryptBlock(block, pArray, sBox1, sBox2, sBox3, sBox4);
    }
  }

}
