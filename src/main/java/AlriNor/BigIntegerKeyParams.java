package AlriNor;

import java.math.BigInteger;

class BigIntegerKeyParams extends AbstractDsaKey {
    public BigIntegerKeyParams(SshReader in, String password) {
        try {
            this.prime = new BigInteger(1, in.readBytes());
            this.generator = new BigInteger(1, in.readBytes());
            this.subprime = new BigInteger(1, in.readBytes());
            this.publicValue = new BigInteger(1, in.readBytes());
        } catch (Exception e) {
            throw new CryptoException2(280, "Error decoding key: password was incorrect.");
        }

        this.initKeys(password);
    }
}
