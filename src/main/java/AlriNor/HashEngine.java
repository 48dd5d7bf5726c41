/*
 * Wraps a HashFunction from DigestFactory. It offers a one-shot static hash and an instance API
 * for step-by-step hashing: reset, update, then digest. The instance methods rethrow provider
 * failures as unchecked CryptoException.
 */
package AlriNor;

public class HashEngine {
  HashFunction engine = null;

  public static byte[] hash(String algorithm, byte[] data) throws ProviderException {
    // A null or empty algorithm returns null instead of a digest.
    if (algorithm!=null && algorithm.length()>0) {
      // The name is uppercased, so "sha256" and "SHA256" ask the factory for the same function. In
      // FIPS mode any name starting with "MD" is then rejected.
      algorithm = algorithm.toUpperCase();

      if (ConfigurableBase.fipsMode && algorithm.startsWith("MD"))
        throw new ProviderException("Hash algorithm \""+algorithm+"\" is not supported in FIPS compliance mode.");

      DigestFactory factory = new DigestFactory();
      HashFunction  engine  = factory.create(algorithm);
      byte[]        digest  = engine.digest(data);
      return digest;
    }
    else
      return null;
  }

  public HashEngine(String algorithm) throws ProviderException {
    DigestFactory factory=new DigestFactory();

    engine = factory.create(algorithm);
    // Resetting right after creation puts the function in a clean state before the first update.
    this.reset();
  }

  public void reset() {
    try {
      engine.reset();
    }
    catch (ProviderException e) {
      throw new CryptoException(e);
    }
  }

  public void update(byte[] data) {
    try {
      engine.updateAndCopy(data, 0, data.length, data, 0);
    }
    catch (ProviderException e) {
      throw new CryptoException(e);
    }
  }

  public void update(byte[] data, int offset, int len) {
    try {
      engine.updateAndCopy(data, offset, len, data, offset);
    }
    catch (ProviderException e) {
      throw new CryptoException(e);
    }
  }

  public byte[] digest() {
    try {
      byte[] buffer = new byte[0];

      // The digest is finished by processing an empty final block, then read back from the
      // function.
      engine.digestBlock(buffer, 0, 0);
      return engine.getDigest();
    }
    catch (ProviderException e) {
      throw new CryptoException(e);
    }
  }
}
