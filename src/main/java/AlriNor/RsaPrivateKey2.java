/*
 * Parses RSA key material from DER bytes with Asn1Reader. Tag checks decide whether to unwrap an
 * outer sequence or a bit string. The modulus and exponent are then read as unsigned integers, and
 * the password is handed to buildKeys.
 */
package AlriNor;

import java.math.BigInteger;

class RsaPrivateKey2 extends RsaKeyData {
    public RsaPrivateKey2(byte[] privateKey, String keyPassword) {
        Asn1Reader seqReader = new Asn1Reader(privateKey);
        byte[] data = null;
        try {
            seqReader.readSequence();
            data = seqReader.readBytes();
        } catch (Exception ex) {
            // Any read failure here is reported as error 280.
            throw new CryptoException2(280, "Error decoding key: password was incorrect.");
        }
        int ct = seqReader.getTag();
        // The 0x10 bit is set on a SEQUENCE tag; in that case the next element's bytes replace
        // data.
        if ((ct & 0x10) == 0x10) {
            Asn1Reader seqReader2 = new Asn1Reader(data);

            seqReader2.skipTag();
            seqReader2.skipValue();

            data = seqReader.readBytes();
        }
        ct = seqReader.getTag();
        // For a bit string, the first byte (the DER unused-bits count) is dropped and the rest is
        // parsed as a sequence.
        if ((ct & 3) == 3) {
            byte unit = data[0];
            seqReader = new Asn1Reader(ByteUtil2.subArray(data, 1, data.length - 1));
            seqReader.readSequence();
            data = seqReader.readBytes();
        }
        ct = seqReader.getTag();
        if (! ( (ct & 2) == 2)) {
            throw new CryptoException2(280,
                                      "Unknown ASN.1 format for RSA key.");
        }
        try {
            // Signum 1 reads the bytes as unsigned, so a leading high bit cannot give a negative
            // modulus.
            modulus = new BigInteger(1, data);
            publicExponent = new BigInteger(1, seqReader.readBytes());
        } catch (Exception ex) {
          throw new CryptoException2(280, "Error decoding key: password was incorrect.");
        }
        buildKeys(keyPassword);
    }
}
