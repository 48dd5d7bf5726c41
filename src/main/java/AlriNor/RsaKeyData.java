/*
 * Holds the components of an RSA key as BigIntegers and turns them into JCA key objects.
 * Subclasses fill the fields and then call buildKeys, which checks that the required parts are
 * present and uses a KeyFactory from the requested provider. A public key is built whenever the
 * public exponent is set. A private key is built in CRT form when both primes and the public
 * exponent are known, deriving any missing CRT values and storing them in the fields; otherwise it
 * is built from the modulus and private exponent alone.
 */
package AlriNor;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

abstract class RsaKeyData extends KeyHolder {
  protected BigInteger modulus = null;
  protected BigInteger publicExponent = null;
  protected BigInteger privateExponent = null;

  protected BigInteger primeP = null;
  protected BigInteger primeQ = null;
  protected BigInteger primeExponentP = null;
  protected BigInteger primeExponentQ = null;
  protected BigInteger crtCoefficient = null;

  protected RsaKeyData() {
    this.keyLength = 1;
  }

  protected void buildKeys(String provider)
    throws CryptoException {
    // A modulus is always required, and at least one of the two exponents must be present.
    if (modulus == null)
      throw new CryptoException(280, "RSA key data contained no modulus.");

    if (publicExponent == null && privateExponent == null)
      throw new CryptoException(280, "RSA key data contained no public or private values.");

    try {
      KeyFactory f = getKeyFactory("RSA", provider);

      if (publicExponent != null)
        publicKey = f.generatePublic(new RSAPublicKeySpec(modulus, publicExponent));

      if (privateExponent != null) {
        // The CRT spec needs the public exponent and both primes; without them only the modulus
        // and private exponent are used.
        if (publicExponent != null && primeP != null && primeQ != null) {
          if (this.primeExponentP == null)
            this.primeExponentP = this.privateExponent.mod(this.primeP.subtract(BigInteger.ONE));

          if (this.primeExponentQ == null)
            this.primeExponentQ = this.privateExponent.mod(this.primeQ.subtract(BigInteger.ONE));

          if (this.crtCoefficient == null)
            this.crtCoefficient = this.primeQ.modInverse(this.primeP);

          privateKey = f.generatePrivate(new RSAPrivateCrtKeySpec(modulus,
                                                                publicExponent,
                                                                privateExponent,
                                                                primeP, primeQ,
                                                                primeExponentP,
                                                                primeExponentQ,
                                                                crtCoefficient));
        }
        else
          privateKey = f.generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent));
      }
    }
    catch (Exception e) {
      // Any failure in this block, including provider lookup, key derivation or key generation, is
      // reported as the same code 280 message.
      throw new CryptoException(280, "Could not validate RSA key data.");
    }
  }

  @Override
  public int getAlgorithm() {
    // Reports the modulus length in bits, for example 2048 for a 2048-bit modulus, and 0 when no
    // modulus has been set.
    return (modulus != null) ? modulus.bitLength() : 0;
  }
}
