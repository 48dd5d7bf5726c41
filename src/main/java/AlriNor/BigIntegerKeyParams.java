package AlriNor;

import java.math.BigInteger;

class BigIntegerKeyParams extends AbstractDsaKey {
    public BigIntegerKeyParams(KeyInput in, String password) {
        try {
            this.prime = new BigInteger(1, in.readBytes());
            this.generator2 = new BigInteger(1, in.readBytes());
            this.keyPart3 = new BigInteger(1, in.readBytes());
            this.keyPart4 = new BigInteger(1, in.readBytes());
        } catch (Exception e) {
            throw new CryptoException2(280, "Error decoding key: password was incorrect.");
        }

        this.initKeys(password);
    }
}
