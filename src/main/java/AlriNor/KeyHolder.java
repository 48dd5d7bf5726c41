/*
 * Base for classes that hold a key pair and its length. Subclasses fill the protected fields and
 * report an algorithm code, and getKeyFactory looks up a JCA KeyFactory.
 */
package AlriNor;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

abstract class KeyHolder
{
  // Members
  protected PrivateKey privateKey = null;
  protected PublicKey publicKey = null;

  protected int keyLength = 0;

  // Methods
  public PrivateKey getPrivateKey()
  { return privateKey; }

  public PublicKey getPublicKey()
  { return publicKey; }

  public abstract int getAlgorithm();

  public int getKeyLength()
  { return keyLength; }

  protected static KeyFactory getKeyFactory(String decryptAlg, String cryptAlg)
    throws Exception
  {
    // A null or empty provider name uses the default provider lookup; otherwise the named provider
    // is asked, and getInstance throws if either name is unknown.
    if (cryptAlg == null || cryptAlg.length() <= 0)
      { return KeyFactory.getInstance(decryptAlg); }
    else
      { return KeyFactory.getInstance(decryptAlg,	cryptAlg); }
  }
}
