package AlriNor;

class PacketCodec extends PacketElement {

  HeaderCodec headerCodec;

  FeedBase payloadCodec;

  /**
   * Optional trailing element, written only when present.
   */
  ChecksumCodec checksumCodec;

  public PacketCodec() {
    headerCodec = new HeaderCodec();
    payloadCodec = new FeedBase();
    checksumCodec = new ChecksumCodec();
    tag = 48;
  }

  /**
   * Encode the packet
   * @param output Put the encoded packet here
   */
  @Override
  public void encode(PacketBuffer output) throws ConnectionException {
    PacketBuffer work = new PacketBuffer();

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
  public void decode(PacketBuffer input) throws ConnectionException {
    PacketBuffer work = input.openChild();

    this.readType(work);
    headerCodec.decode(work);
    payloadCodec.decode(work);
    if (work.peekType() == 0x02) {
      checksumCodec.setPresent(true);
      checksumCodec.decode(work);
    } else {
      checksumCodec.setPresent(false);
    }
    work.closeChild();
  }

}
