/*
 * Encodes and decodes a DER element with tag 48 that holds two components in order. Encoding
 * writes both into a temporary buffer and wraps it with the tag, so the length is known before
 * anything reaches the writer. Decoding reads the header in a sub-stream, then both components,
 * then skips any remaining bytes so the outer reader stays aligned.
 */
package AlriNor;

class PairedCodec
extends AsnElement {

  AsnComponent firstStage = new AsnComponent();

  AsnComponent secondStage = new AsnComponent();

  public PairedCodec() {
    tag = 48;
  }

  @Override
  public void encode(DerBuffer writer) throws ConnectionException {
    DerBuffer temporary = new DerBuffer();

    firstStage.encode(temporary);
    secondStage.encode(temporary);

    temporary.wrap(tag);

    writer.write(temporary.getData(), temporary.getOffset(),
                  temporary.getLength(), temporary.getFlags());
  }

  @Override
  public void decode(DerBuffer reader) throws ConnectionException {
    DerBuffer subStream = reader.subStream();

    // read this frame's header

    readHeader(subStream);

    // read both components.

    firstStage.decode(subStream);
    secondStage.decode(subStream);

    // skip over anything not read.
    subStream.skipRest();
  }

}
