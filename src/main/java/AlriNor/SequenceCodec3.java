/*
 * Encodes and decodes a SEQUENCE holding a version, a serial number and an issuer name, in that
 * order. encode writes the three fields into a scratch buffer and wraps it with the tag. decode
 * opens the sequence and reads the fields back in the same order.
 */
package AlriNor;

class SequenceCodec3 extends AsnCodec {
    AsnVersion version = new AsnVersion();
    AsnSerial serialNumber = new AsnSerial();
    AsnName issuer = new AsnName();

    public SequenceCodec3() {
        l_tagInit();
    }

    private void l_tagInit() {
        tag = 48;
        issuer.setTag(128);
    }

    // encoding.
    @Override
    public void encode(DerBuffer os) throws ConnectionException {
        DerBuffer aos = new DerBuffer();
        version.encode(aos);
        serialNumber.encode(aos);

        issuer.encode(aos);

        aos.wrap(tag);
        os.write(aos.getBuffer(), aos.getOffset(), aos.getLength(), aos.getFlags());
    }

    // decoding.
    @Override
    public void decode(DerBuffer is) throws ConnectionException {
        DerBuffer ais = is.openSequence();

        readHeader(ais);

        version.decode(ais);
        serialNumber.decode(ais);

        issuer.decode(ais);

        ais.closeSequence();
    }
}
