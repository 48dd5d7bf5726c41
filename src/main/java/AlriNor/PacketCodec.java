package AlriNor;

class PacketCodec extends AsnElement {

  AsnComponent headerCodec;

  AsnComponent payloadCodec;

  /**
   * Optional trailing element, written only when present.
   */
  OptionalElement checksumCodec;

  public PacketCodec() {
    headerCodec = new AsnComponent();
    payloadCodec = new AsnComponent();
    checksumCodec = new OptionalElement();
    // 48 is 0x30, the constructed SEQUENCE tag.
    tag = 48;
  }

  /**
   * Encode the packet
   * @param output Put the encoded packet here
   */
  @Override
  public void encode(DerBuffer output) throws ConnectionException {
    // Children go into a separate buffer so the content is complete before wrap adds the outer
    // tag.
    DerBuffer work = new DerBuffer();

    headerCodec.encode(work);
    payloadCodec.encode(work);
    if (checksumCodec.isPresent()) {
      checksumCodec.encode(work);
    }
    work.wrap(this.tag);
    output.write(work.getData(), work.getOffset(), work.getLength(), work.getFlags());
  }

  /**
   * Decode the packet
   * @param input Get the encoded packet from here
   */
  @Override
  public void decode(DerBuffer input) throws ConnectionException {
    DerBuffer work = input.readChild();

    this.readHeader(work);
    headerCodec.decode(work);
    payloadCodec.decode(work);
    // The optional element is present only if the next tag is 0x02. The flag is reset on every
    // decode, so a reused codec holds no stale state.
    if (work.peekTag() == 0x02) {
      checksumCodec.setPresent(true);
      checksumCodec.decode(work);
    } else {
      checksumCodec.setPresent(false);
    }
    work.endChild();
  }

}
