package AlriNor;

/**
 * Derives keys, initialization vectors and MAC keys from a password and salt.
 */
public class KeyDerivation
{
  /**
   * The digest algorithm used to derive the key.
   */
  private String algorithm = "MD5";

  /**
   * The key password.
   */
  private String password = "";

  /**
   * The salt to use.
   */
  private byte[] salt = new byte[0];

  /**
   * Specifies a new digest algorithm to use.
   */
  public void setAlgorithm(String algo)
  {
    algorithm = algo;
  }

  /**
   * Specifies a new password to use.
   */
  public void setPassword(String password)
  {
    this.password = password;
  }

  /**
   * Specifies a new salt to use.
   */
  public void setSalt(byte[] salt)
  {
    this.salt = salt;
  }

  /**
   * Derive a key of the specified length.
   */
  public byte[] deriveKey(int count, int length)
    throws Exception
  {
    //Fill in the block with 0x1's
    byte[] block = new byte[64];
    // The fill bytes 1, 2 and 3 keep key, IV and MAC output distinct for the same password and
    // salt.
    for (int i=0; i<64; i++)
    {
      block[i] = (byte)1;
    }

    //Derive the bytes
    return deriveBytes(count, block, length);
  }

  /**
   * Derive an intialization vector of the specified length.
   */
  public byte[] deriveIv(int count, int length)
    throws Exception
  {
    //Fill in the block with 0x2's
    byte[] block = new byte[64];
    for (int i=0; i<64; i++)
    {
      block[i] = (byte)2;
    }

    //Derive the bytes
    return deriveBytes(count, block, length);
  }

  /**
   * Derive a MAC key of the specified length.
   */
  public byte[] deriveMac(int count, int length)
    throws Exception
  {
    //Fill in the block with 0x3's
    byte[] block = new byte[64];
    for (int i=0; i<64; i++)
    {
      block[i] = (byte)3;
    }

    //Derive the bytes
    return deriveBytes(count, block, length);
  }

  /**
   * Derive a number of bytes for the provided floating
   * block and length. The floating block is a 64 byte
   * block hashed ahead of each expanded block.
   */
  private byte[] deriveBytes(int count, byte[] floating, int length)
    throws Exception
  {
    Digest digest = Digest.forName(algorithm);
    // The digest length is divided by 8, so a value of 128 gives 16-byte blocks.
    int hashLength = digest.getDigestLength() / 8;

    //Expand the salt to be 64-byte aligned
    byte[] saltBlock;
    if (salt!=null && salt.length!=0)
    {
      // Repeats the salt up to the next multiple of 64; a 20-byte salt gives ceil(20/64)=1 block
      // of 64 bytes.
      int saltLength = (int)Math.ceil((double)salt.length / (double)64);
      saltBlock = new byte[saltLength * 64];
      for (int i=0; i<saltBlock.length; i++)
      {
        saltBlock[i] = salt[i % salt.length];
      }
    }
    else saltBlock = ByteConstants.EMPTY;

    //Expand the password to be 64 byte aligned
    byte[] passwordBytes = getPasswordBytes();
    byte[] passwordBlock = null;

    // Same repetition for the password; an empty password contributes nothing.
    if (passwordBytes != null && passwordBytes.length != 0)
    {
      int passwordLength =
        (int)Math.ceil((double)passwordBytes.length / (double)64);
      passwordBlock = new byte[passwordLength * 64];
      for (int i=0; i<passwordBlock.length; i++)
      {
        passwordBlock[i] = passwordBytes[i % passwordBytes.length];
      }
    }
    else passwordBlock = ByteConstants.EMPTY;

    //Start the first block, make the length divisible by 64
    ByteArrayBuilder buf = new ByteArrayBuilder();
    buf.append(saltBlock);
    buf.append(passwordBlock);
    // startBlock is salt block followed by password block; its length is a multiple of 64,
    // possibly 0.
    byte[] startBlock = buf.toByteArray();

    //Expand out enough blocks to fill the base length
    int blockCount = (int)Math.ceil((double)length / (double)hashLength);
    byte[] currentBlock = ByteConstants.EMPTY;
    // One hash-sized block per round, e.g. 24 bytes with a 16-byte hash needs ceil(24/16)=2
    // rounds.
    for (int blockNr=0; blockNr<blockCount; blockNr++)
    {
      // Each round hashes the floating block, then startBlock as updated by the previous round.
      digest.reset();

      /////////////////////////////////////////////////////////
      //Deal with the floating block
      //////////////////////////////////////////////////////////
      digest.digestInto(floating, 0, floating.length, floating, 0);

      /////////////////////////////////////////////////////////
      //Hash the start block
      /////////////////////////////////////////////////////////
        digest.digestRange(startBlock, 0, startBlock.length);
      byte[] expandedBlock = DigestUtil.finish(digest);

      //Expand out this block
      for (int i=1; i<count; i++)
      {
        digest.reset();
        expandedBlock = digest.digest(expandedBlock);
      }

      //Expand the digest to be 64-byte aligned
      byte[] block = new byte[64];
      for (int i=0; i<block.length; i++)
      {
        block[i] = expandedBlock[i % expandedBlock.length];
      }

      //Add this to the start block
      for (int i=0; i<(startBlock.length/64); i++)
      {
        // Adds block + 1 to each 64-byte chunk of startBlock as big-endian numbers, carrying from
        // byte 63 toward byte 0; the final carry is dropped. Example: FF + 00 + 1 = 0x100 stores
        // 00 and carries 1.
        int sum = 1;
        for (int zz=63; zz>=0; zz--)
        {
          sum +=
            (block[zz] & 0xFF) +
            (startBlock[i*64 + zz] &0xFF);

          startBlock[i*64 + zz] = (byte)sum;
          sum >>= 8;
        }
      }

      //Append this block to the output
      byte[] asnLength = ByteArrays.copy(currentBlock);
      // Output grows by one hash length per round, in order.
      byte[] newBlock = new byte[expandedBlock.length + asnLength.length];
      System.arraycopy(asnLength, 0, newBlock, 0, asnLength.length);
      System.arraycopy(expandedBlock, 0, newBlock, asnLength.length, expandedBlock.length);
      currentBlock = newBlock;
    }

    //Return the final key, truncated to the specified length
    ByteArrayBuilder result = new ByteArrayBuilder();
    result.append(currentBlock);
    // Extra bytes from the last round are cut off here.
    return result.subArray(0, length);
  }

  /**
   * Gets the password in UTF-16BE format.
   */
  private byte[] getPasswordBytes()
    throws Exception
  {
    // An empty password yields no bytes at all, not just the two-byte terminator.
    if (password.length() == 0) return ByteConstants.EMPTY;
    // Two bytes longer than the UTF-16BE encoding, leaving a 00 00 terminator: "ab" gives 00 61 00
    // 62 00 00.
    byte[] input = new byte[(password.length() + 1) * 2];
    byte[] bom = password.getBytes("UTF-16BE");
    System.arraycopy(bom, 0, input, 0, bom.length); //Already 00-terminated.
    return input;
  }
}
