/*
 * Acts as a name-based factory for cryptographic objects. Each create method lowercases the
 * requested algorithm name and compares it against a fixed set of accepted spellings. On a match
 * it returns a fresh instance of the mapped class; otherwise it throws CryptoProviderException
 * quoting the input. The constructor fills five private lists with algorithm names grouped by
 * kind. The create methods keep their own spellings and synonyms, so a name accepted there, such
 * as sha-1, need not appear in a list. No state is shared between calls, so each factory call is
 * independent of earlier ones.
 */
package AlriNor;

import java.util.List;
import java.util.Vector;

/**
 * The default cryptographic service provider.
 */
class DefaultCryptoProvider extends CryptoProviderBase
{
  /**
   * A list of standard asymmetric algorithm names.
   */
  private List asymmetricAlgorithms;
  /**
   * A list of standard hash algorithm names.
   */
  private List hashAlgorithms;
  /**
   * A list of standard mac algorithm names.
   */
  private List macAlgorithms;
  /**
   * A list of standard random algorithm names.
   */
  private List randomAlgorithms;
  /**
   * A list of standard symmetric algorithm names.
   */
  private List symmetricAlgorithms;
  /**
   * Class specific constructor
   */
  public DefaultCryptoProvider()
  {
    super();
    asymmetricAlgorithms = new Vector();
    hashAlgorithms = new Vector();
    macAlgorithms = new Vector();
    randomAlgorithms = new Vector();
    symmetricAlgorithms = new Vector();
    // Names are stored lowercase, and hyphenated and unhyphenated spellings are separate entries,
    // so both sha256 and sha-256 appear.
    asymmetricAlgorithms.add( "rsa" );
    asymmetricAlgorithms.add( "dsa" );
    hashAlgorithms.add( "sha1" );
    hashAlgorithms.add( "sha256" );
    hashAlgorithms.add( "sha-256" );
    hashAlgorithms.add( "sha384" );
    hashAlgorithms.add( "sha-384" );
    hashAlgorithms.add( "sha512" );
    hashAlgorithms.add( "sha-512" );
    hashAlgorithms.add( "sha224" );
    hashAlgorithms.add( "sha-224" );
    hashAlgorithms.add( "md2" );
    hashAlgorithms.add( "md4" );
    hashAlgorithms.add( "md5" );
    hashAlgorithms.add( "md5sha1" );
    macAlgorithms.add( "hmacsha1" );
    macAlgorithms.add( "hmacsha256" );
    macAlgorithms.add( "hmacmd5" );
    macAlgorithms.add( "hmacsha224" );
    macAlgorithms.add( "hmacsha384" );
    macAlgorithms.add( "hmacsha512" );
    macAlgorithms.add( "hmacripemd160" );
    randomAlgorithms.add( "rng" );
    randomAlgorithms.add( "rc4" );
    symmetricAlgorithms.add( "aes" );
    symmetricAlgorithms.add( "3des" );
    symmetricAlgorithms.add( "tripledes" );
    symmetricAlgorithms.add( "des" );
    symmetricAlgorithms.add( "cast5" );
    symmetricAlgorithms.add( "cast128" );
    symmetricAlgorithms.add( "blowfish" );
    symmetricAlgorithms.add( "arcfour" );
  }
  /** 
   * 	Gets the name of the crypto provider.
   * 
   *  @return 
   */
  @Override
  public String getProviderName()
  {
    return "Acme Default Crypto Provider";
  }
  /** 
   * 	Provides a factory method for hashing algorithms.
   * 
   *  @param algorithmName
   *  @return 
   *  @throws CryptoProviderException
   */
  @Override
  public HashFunction createHash(String algorithmName) throws CryptoProviderException
  {
// Lowercasing with the default locale makes matching case-insensitive: "SHA-256" becomes "sha-256"
// and hits the sha256 branch. A null name throws NullPointerException here, before any branch
// runs.
String s = algorithmName.toLowerCase();
if ((s.equals("sha1")) || (s.equals("sha-1")))
	return new Sha1Digest();
if (s.equals("md2"))
	return new Md2Digest();
if (s.equals("md4"))
	return new Md4Digest();
if (s.equals("md5"))
	return new Md5Digest2();
if (s.equals("md5sha1"))
	return new EncryptThenMacCipher();
if ((s.equals("sha224")) || (s.equals("sha-224")))
	return new Sha224Digest2();
if ((s.equals("sha256")) || (s.equals("sha-256")))
	return new Sha256Digest();
if ((s.equals("sha384")) || (s.equals("sha-384")))
	return new Sha384Digest();
if ((s.equals("sha512")) || (s.equals("sha-512")))
	return new Sha512Digest();
// Three spellings reach this branch: ripemd160, ripemd-160 and md160.
if ((s.equals("ripemd160")) || (s.equals("ripemd-160")) || (s.equals("md160")))
	return new Ripemd160Digest();
// SHA-3 names accept an underscore or a hyphen, so "SHA3-512" and "sha3_512" pick the same branch.
if ((s.equals("sha3_224")) || (s.equals("sha3-224")))
	return new Sha3_224Digest();
if ((s.equals("sha3_256")) || (s.equals("sha3-256")))
	return new Sha3_256Digest();
if ((s.equals("sha3_384")) || (s.equals("sha3-384")))
	return new Sha3_384Digest();
if ((s.equals("sha3_512")) || (s.equals("sha3-512")))
	return new Sha3_512Digest();
// Reached only when no branch matched; the message quotes algorithmName as passed, not its
// lowercased form.
throw new CryptoProviderException( "Could not create hash algorithm: \"" + algorithmName + "\" not supported." );
}
  /** 
   * 	Provides a factory method for keyed hashing algorithms.
   * 
   *  @param algorithmName
   *  @return 
   *  @throws CryptoProviderException
   */
  @Override
  public KeyedHashBase createMac(String algorithmName) throws CryptoProviderException
  {
// Only the compact spellings match after lowercasing. "HmacSHA256" becomes "hmacsha256" and is
// accepted, but "hmac-sha256" falls through to the exception.
String s = algorithmName.toLowerCase();
if (s.equals("hmacsha1"))
	return new HmacSha1();
if (s.equals("hmacmd5"))
	return new HmacMd5();
if (s.equals("hmacsha256"))
	return new HmacSha256();
if (s.equals("hmacsha224"))
	return new HmacSha224();
if (s.equals("hmacsha384"))
	return new HmacSha384();
if (s.equals("hmacsha512"))
	return new Sha512Mac();
if (s.equals("hmacripemd160"))
	return new HmacRipemd160();
throw new CryptoProviderException( "Could not create keyed hash algorithm: \"" + algorithmName + "\" not supported." );
}
  /** 
   * 	Provides a factory method for random number generators.
   * 
   *  @param algorithmName
   *  @return 
   *  @throws CryptoProviderException
   */
  @Override
  public ByteSink2 createRandom(String algorithmName) throws CryptoProviderException
  {
String s = algorithmName.toLowerCase();
if (s.equals("rng"))
	return new RngRandom();
// Here "rc4" yields a random generator, while createSymmetric maps the same name to a cipher, so
// the caller's choice of factory decides the result.
if (s.equals("rc4"))
	return new Rc4Random();
throw new CryptoProviderException( "Could not create random number generator: \"" + algorithmName + "\" not supported." );
}
  /** 
   * 	Provides a factory method for symmetric algorithms.
   * 
   *  @param algorithmName
   *  @return 
   *  @throws CryptoProviderException
   */
  @Override
  public SymmetricAlgorithm createSymmetric(String algorithmName) throws CryptoProviderException
  {
// Several algorithms accept two names after case folding: "TripleDES" and "3des" reach the same
// branch, as do "ARCFOUR" and "rc4".
String s = algorithmName.toLowerCase();
if (s.equals("aes"))
	return new AesCipher();
if ((s.equals("3des")) || (s.equals("tripledes")))
	return new AesCipherSpec();
if (s.equals("des"))
	return new DesCipher();
if (s.equals("rc2"))
	return new BlockCipherSpec();
if ((s.equals("cast5")) || (s.equals("cast128")))
	return new CipherSpec();
if (s.equals("blowfish"))
	return new BlowfishCipherSpec();
if (s.equals("twofish"))
	return new AesKeyBuilder();
if (s.equals("idea"))
	return new CipherSpec2();
if ((s.equals("rc4")) || (s.equals("arcfour")))
	return new Rc4Cipher();
if (s.equals("tea"))
	return new KeyedCipherFactory();
if ((s.equals("xtea")) || (s.equals("blocktea")))
	return new XteaCipherSpec();
if ((s.equals("xxtea")) || (s.equals("correctedblocktea")))
	return new XxteaCipher();
throw new CryptoProviderException( "Could not create symmetric algorithm: \"" + algorithmName + "\" not supported." );
}
}
