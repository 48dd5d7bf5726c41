/*
 * Combined digest that feeds every update to both an MD5 and a SHA1 digest. On finish it joins
 * their two results into one array, MD5 first.
 */
package AlriNor;

/**
 * A hash implementation that implements MD5SHA1
 */
public class Md5Sha1Digest extends HashAlgorithmBase {
  private HashAlgorithmBase md5Digest;
  private HashAlgorithmBase sha1Digest;
  public Md5Sha1Digest() {
    // 36 bytes holds the 16-byte MD5 result plus the 20-byte SHA-1 result. Errors from initDigests
    // are swallowed, which leaves the digests null.
    hashSize = 36;
    try {
      initDigests();
    } catch (Exception ex) {
    }
  }
  @Override
  protected void updateDigest(byte[] buffer,
                              int offset,
                              int length) throws HashException {
    if (buffer == null) {
      throw new ArgumentNullException("data");
    }
    // Both digests receive the same range, so each sees identical input.
    md5Digest.transformBlock(buffer, offset, length, buffer, offset);
    sha1Digest.transformBlock(buffer, offset, length, buffer, offset);
  }
  @Override
  protected byte[] finishDigest() throws HashException {
    byte[] sha1 = new byte[0];
    // An empty final block closes both digests without adding data.
    md5Digest.transformFinalBlock(sha1, 0, sha1.length);
    sha1Digest.transformFinalBlock(sha1, 0, sha1.length);
    byte[] md5b = HashUtil.getHash(md5Digest);
    byte[] sha1b = HashUtil.getHash(sha1Digest);
    hashValue = new byte[hashSize];
    System.arraycopy(md5b, 0, hashValue, 0, md5b.length);
    // The SHA1 bytes start right after the MD5 bytes, at offset md5b.length.
    System.arraycopy(sha1b, 0, hashValue, md5b.length, sha1b.length);
    return hashValue;
  }
  @Override
  public void initDigests() throws HashException {
    md5Digest = create("MD5");
    sha1Digest = create("SHA1");
  }
}
