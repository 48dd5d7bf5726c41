/*
 * Holds DSA domain parameters and key values as big integers and turns them into JCA key objects.
 * Subclasses fill the protected fields and then call initKeys. initKeys requires all three domain
 * parameters and at least one key value. It derives the public value from the private one when
 * needed, then builds the public and private keys through a key factory chosen by the tag.
 */
package AlriNor;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.KeySpec;

abstract class AbstractDsaKey extends KeyHolder {
    protected BigInteger privateValue = null;
    protected BigInteger prime = null;
    protected BigInteger subprime = null;
    protected BigInteger generator = null;
    protected BigInteger publicValue = null;

    protected AbstractDsaKey() {
        this.keyLength = 2;
    }

    @Override
    public int getAlgorithm() {
        // Reports the bit length of the prime, for example 2048 for a 2048-bit prime, or 0 while
        // the prime is unset.
        return (this.prime != null) ? this.prime.bitLength() : 0;
    }

    protected void initKeys(String tag) {
        if (this.prime == null || this.subprime == null ||
                this.generator == null) {
            throw new CryptoException2(280,
                                       "DSA key data is missing one or more parameters.");
        }

        if (this.publicValue == null && this.privateValue == null) {
            throw new CryptoException2(280,
                                       "DSA key data contained no public or private values.");
        }

        // Derive the public value from the private one when it is missing.
        if (this.publicValue == null) {
            // This computes y = g^x mod p; privateValue cannot be null here because the check
            // above rejects the case where both values are null.
            this.publicValue = generator.modPow(privateValue, prime);
        }

        try {
            KeyFactory kf = this.getKeyFactory("DSA", tag);
            // This is always true after the derivation above, so every successful call builds a
            // public key.
            if (this.publicValue != null) {
                KeySpec keySpec = new DSAPublicKeySpec(this.publicValue, this.prime,
                                                       this.subprime, generator);
                this.publicKey = kf.generatePublic(keySpec);
            }
            if (this.privateValue != null) {
                KeySpec keySpec = new DSAPrivateKeySpec(this.privateValue, this.prime,
                                                        this.subprime, this.generator);
                this.privateKey = kf.generatePrivate(keySpec);
            }
        }
        catch (Exception e) {
            // Any exception from the factory lookup or from key generation is replaced by error
            // 280 with this fixed message.
            throw new CryptoException2(280,
                                       "Could not validate DSA key data.");
        }
    }
}
