package AlriNor;

class CertAttribute extends DerElement {
    String value = "";

    public CertAttribute() {
        tag = 160;
    }

    @Override
    public void encode(DerBuffer stream)
            throws ConnectionException {
        DerBuffer attr = new DerBuffer();
        AsnWriter upn = new AsnWriter();

        upn.writeElement(Base64Codec.toBytes(value), 12);
        attr.out.write("1.3.6.1.4.1.311.20.2.3", 6);
        attr.out.writeElement(upn.toByteArray(), 160);
        attr.setTag(tag);
        stream.write(attr.getBuffer(), attr.getOffset(), attr.getLength(), attr.getFlags());
    }

    @Override
    public void decode(DerBuffer attr)
            throws ConnectionException {
        switch (attr.tagByte() & 0xf) {
            case 0:
                DerBuffer apSeq = attr.readChild();
                validate(apSeq);

                // otherName holding a user principal name
                if (apSeq.readOid().equals("1.3.6.1.4.1.311.20.2.3")) {
                    apSeq = apSeq.readChild();
                    byte[] osigs = apSeq.readBytes();
                    int i = 0;

                    for (i = 0; i < osigs.length; i++) {
                        if (osigs[i] == '\000') {
                            break;
                        }
                    }

                    value = Base64Codec.decodeString(osigs, 0, i);
                }

                apSeq.close();
                break;
            case 6:
                value = Base64Codec.toText(attr.readBytes());
                break;
                case 2:
                    value = Base64Codec.toText(attr.readBytes());
                    break;
                    case 1:
                        value = Base64Codec.toText(attr.readBytes());
                        break;
                        case 7:
                            value = attr.readString();
                            break;
        }
    }
}
