/*
 * Decodes key material from an SshReader: one leading int is read and discarded, then five byte
 * arrays become non-negative BigIntegers before initKeys receives the password. Any exception
 * while reading surfaces as error 280.
 */
package AlriNor;

import java.math.BigInteger;

class BigIntegerKeyParams extends AbstractDsaKey {
    public BigIntegerKeyParams(SshReader in, String password) {
        try {
            in.readInt();
            this.prime = new BigInteger(1, in.readBits());
            this.generator = new BigInteger(1, in.readBits());
            this.subprime = new BigInteger(1, in.readBits());
            this.publicValue = new BigInteger(1, in.readBits());
            this.privateValue = new BigInteger(1, in.readBits());
        } catch (Exception e) {
            throw new CryptoException2(280, "Error decoding key: password was incorrect.");
        }

        this.initKeys(password);
    }
}
