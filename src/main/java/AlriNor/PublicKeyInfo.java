/*
 * Holds and decodes a SEQUENCE made of an algorithm identifier followed by a bit string of key
 * bytes. writeTo re-encodes both parts and wraps them in the tag. decodeContent reads them in the
 * same order and then decodes the key bytes with a decoder chosen by the algorithm's object
 * identifier, storing the result in publicKey.
 */
package AlriNor;

class PublicKeyInfo extends BerDecoder {
    AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
    BerBitString keyBits = new BerBitString();

    // decoded public key.
    BerDecoder publicKey = null;

    public PublicKeyInfo() {
        // constructed SEQUENCE
        tag = 48;
    }

    @Override
    public void writeTo(AsnWriter os) throws CryptoException2 {
        BerOutputStream aos = new BerOutputStream();
        algorithm.writeTo(aos);
        keyBits.writeTo(aos);

        aos.wrap(tag);
        os.write(aos.toByteArray());
    }

    @Override
    protected int decodeContent(byte bytes[], int position) {
        // If either part is absent, decoding stops early and returns the position reached so far.
        int last = algorithm.decodeFrom(bytes, position);
        if (!algorithm.present) return last;

        last = keyBits.decodeFrom(bytes, last);
        if (!keyBits.present) return last;

        // the unused-bits byte of the key must be zero.
        byte keybytes[] = keyBits.data;
        if (keybytes[0] != 0)
            throw new CryptoException2(225, "Unrecognized public key format.");

        // The leading unused-bits byte is dropped. For example, a 271-byte bit string yields 270
        // key bytes.
        byte pubbytes[] = new byte[keybytes.length - 1];
        System.arraycopy(keybytes, 1, pubbytes, 0, pubbytes.length);

        // decode actual public key info.
        if (algorithm.oid.oid.equals("1.2.840.113549.1.1.1")) {
            // RSA
            publicKey = new SequenceCodec();
            publicKey.decodeFrom(pubbytes, 0);
        } else if (algorithm.oid.oid.equals("1.2.840.10040.4.1")) {
            // DSA
            publicKey = new BerElement();
            publicKey.decodeFrom(pubbytes, 0);
        } else if (algorithm.oid.oid.equals("1.2.840.10045.2.1")) {
            // EC: the key is kept as the raw bit string
            publicKey = keyBits;
        } else {
            throw new CryptoException2(225, "Unrecognized public key format.");
        }

        last = skipEndOfContents(bytes, last);

        return last;
    }

}
