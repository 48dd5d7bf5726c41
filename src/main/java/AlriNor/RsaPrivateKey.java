/*
 * Decodes an RSA private key from DER bytes into the inherited key fields. It accepts either a
 * bare key sequence or one wrapped behind an algorithm identifier and an OCTET STRING. The
 * constructor reads the outer sequence and version, unwraps the inner sequence when one is present
 * and requires an INTEGER tag. It then reads the modulus, exponents, primes and CRT values in that
 * fixed order before buildKeys runs. Any decoding failure ends in a ConnectionException with code
 * 280.
 */
package AlriNor;

import java.math.BigInteger;

class RsaPrivateKey extends RsaKeyData
{
    public RsaPrivateKey(final byte[] data, final String keyId) {
        Asn1Reader reader = new Asn1Reader(data);
        try {
            reader.readSequence();
            reader.readVersion();
        }
        catch (Exception ex) {
            throw new ConnectionException(280, "Error decoding key: password was incorrect.");
        }
        byte[] content = reader.readContent();
        // A SEQUENCE here is an algorithm identifier: the key itself sits wrapped in an OCTET STRING
        if ((reader.getTag() & 0x10) == 0x10) {
            final Asn1Reader algorithmReader = new Asn1Reader(content);
            algorithmReader.readObjectIdentifier();
            algorithmReader.readNull();
            content = reader.readContent();
            // Only an OCTET STRING tag is opened as an inner sequence with its own version;
            // otherwise the content stays as read.
            if ((reader.getTag() & 0x4) == 0x4) {
                reader = new Asn1Reader(content);
                reader.readSequence();
                reader.readVersion();
                content = reader.readContent();
            }
        }
        // The first key field must carry the INTEGER tag bit; any other tag is rejected.
        if ((reader.getTag() & 0x2) != 0x2) {
            throw new ConnectionException(280, "Unknown ASN.1 format for RSA key.");
        }
        decodeFailed: {
            try {
                // Signum 1 reads each field as an unsigned big-endian number, so a high leading
                // bit does not make the value negative.
                this.modulus = new BigInteger(1, content);
                this.publicExponent = new BigInteger(1, reader.readContent());
                this.privateExponent = new BigInteger(1, reader.readContent());
                this.primeP = new BigInteger(1, reader.readContent());
                this.primeQ = new BigInteger(1, reader.readContent());
                this.primeExponentP = new BigInteger(1, reader.readContent());
                this.primeExponentQ = new BigInteger(1, reader.readContent());
                this.crtCoefficient = new BigInteger(1, reader.readContent());
            }
            catch (Exception ex2) {
                // Leaves the labelled block, skipping buildKeys and reaching the throw below.
                break decodeFailed;
            }
            // Reached only after all eight numbers have decoded, so buildKeys sees a complete set.
            this.buildKeys(keyId);
            return;
        }
        throw new ConnectionException(280, "Error decoding key: password was incorrect.");
    }
}
