/*
 * Derives key or IV bytes from a password and salt: generateKey and generateIv fill a 64-byte
 * block with 1 or 2 and pass it to derive. derive hashes that block together with the repeated
 * salt and password, rehashes the result, and appends digests until keyLen bytes exist. The
 * setters must run before generating, since derive reads the fields.
 */
package AlriNor;

/**
 * Derives key and IV bytes from a password and salt with a given digest
 * algorithm, following the PKCS #12 key derivation scheme.
 */
public class Pkcs12KeyDerivation {

  private String digestAlgorithm = "MD5";
  private String password = "";
  private byte[] salt = new byte[0];

  public void setDigestAlgorithm(String digestAlgorithm) {
    this.digestAlgorithm = digestAlgorithm;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setSalt(byte[] salt) {
    this.salt = salt;
  }

  public byte[] generateKey(int iterations, int keyLen) throws Exception {
    byte[] id = new byte[64];
    for (int i=0; i<64; i++) {
      id[i] = 1;
    }
    return derive(iterations, id, keyLen);
  }

  public byte[] generateIv(int iterations, int keyLen) throws Exception {
    byte[] id = new byte[64];
    for (int i=0; i<64; i++) {
      id[i] = 2;
    }
    return derive(iterations, id, keyLen);
  }

  private byte[] derive(int iterations, byte[] id, int keyLen) throws Exception {
    HashAlgorithm md = HashAlgorithm.createHash(digestAlgorithm);

    // Pad the salt and password based on their lengths.
    int blocksize = 64;
    byte[] saltBytes = null;
    if (salt == null || salt.length == 0) {
      saltBytes = ByteArrays.EMPTY;
    } else {
      // Repeats the salt cyclically up to the next multiple of 64 bytes; 8 salt bytes become 64,
      // and 70 become 128.
      saltBytes = new byte[blocksize*(int)Math.ceil((double)salt.length/(double)blocksize)];
      for (int i=0; i<saltBytes.length; i++) {
        saltBytes[i] = salt[i % salt.length];
      }
    }
    byte[] passwordBytes = null;
    byte[] pwBytes = passwordBytes();
    if (pwBytes == null || pwBytes.length == 0) {
      passwordBytes = ByteArrays.EMPTY;
    } else {
      passwordBytes = new byte[blocksize*(int)Math.ceil((double)pwBytes.length/(double)blocksize)];
      for (int i=0; i<passwordBytes.length; i++) {
        passwordBytes[i] = pwBytes[i % pwBytes.length];
      }
    }

    // Concatenate the salt and password into a single byte array.
    ByteArrayBuilder bbis = new ByteArrayBuilder();
    bbis.append(saltBytes);
    bbis.append(passwordBytes);
    byte[] iData = bbis.toByteArray();

    // Used to hold the resulting key.
    byte[] results = ByteArrays.EMPTY;
    // Digest blocks needed: digestSize is in bits, so keyLen 24 with a 128-bit digest gives
    // ceil(24 / 16) = 2 loops, and the 32 bytes are cut to 24 at the end.
    int keyLoops = (int)Math.ceil((double)keyLen/(double)(md.getDigestSize() / 8));
    for (int iterKeyLoop=0; iterKeyLoop<keyLoops; iterKeyLoop++) {
      md.initialize();
      md.transformBlock(id, 0, id.length, id, 0);
      md.transformFinalBlock(iData,0,iData.length);
      byte[] key = HashUtil.getHash(md);
      // Rehashes iterations − 1 times; with iterations of 1 or less, only the first hash is kept.
      for (int i=1; i<iterations; i++) {
        md.initialize();
        key = md.computeHash(key);
      }
      byte[] tmpKey = new byte[64];
      for (int i=0; i<tmpKey.length; i++) {
        tmpKey[i] = key[i % key.length];
      }

      // Adds tmpKey + 1 to each 64-byte block of iData as a big-endian number, dropping the final
      // carry, so the next loop hashes different input.
      int carry = 1;
      for (int i=0; i<iData.length/64;i++) {
        carry = 1;
        for (int j=64-1; j>=0; j--) {
          carry = (carry + (int) (iData[i*64+j] & 0xFF) + (int) (tmpKey[j] & 0xFF));
          iData[i*64+j] = (byte) carry;
          carry >>= 8;
        }
      }
      byte[] resultsTmp = ByteUtil2.copy(results);
      results = new byte[resultsTmp.length+key.length];
      System.arraycopy(resultsTmp, 0, results, 0, resultsTmp.length);
      System.arraycopy(key, 0, results, resultsTmp.length, key.length);
    }
    bbis = new ByteArrayBuilder();
    bbis.append(results);
    return bbis.copyRange(0,keyLen);
  }

  private byte[] passwordBytes() throws Exception {
    byte[] result = ByteArrays.EMPTY;
    if (password.length() == 0) {
      return result;
    } else {
      // Two bytes per UTF-16 char plus two zero bytes left at the end; "ab" gives 00 61 00 62 00
      // 00.
      result = new byte[(password.length()+1)*2];
    }

    byte[] passBytes = password.getBytes("UTF-16BE");
    System.arraycopy(passBytes, 0, result, 0, passBytes.length);
    return result;
  }
}
