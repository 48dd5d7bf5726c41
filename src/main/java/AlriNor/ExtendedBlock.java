package AlriNor;

/**
 * Encodes and decodes a tag 48 sequence of three parts in fixed order. Encoding writes them into a
 * buffer and wraps it with the tag; decoding reads them in turn, returns early at the first
 * incomplete part and finishes with readBody.
 */
class ExtendedBlock extends BaseCodec
{
  CalendarBase headerBlock = new CalendarBase();
  TypeTwo bodyBlock = new TypeTwo();
  TypeThree trailerBlock = new TypeThree();

  public ExtendedBlock()
  {
    // Tag 48 is the tag that encodeTo writes around the three parts.
    tag = 48;
  }
  
  @Override
  public void encodeTo(DerOutputBuffer out) throws ClientException
  {
    DerOutputBuffer buffer = new DerOutputBuffer();
    headerBlock.encodeTo(buffer);
    bodyBlock.encodeTo(buffer);
    trailerBlock.encodeTo(buffer);

    buffer.writeTag(tag);
    out.write(buffer.toByteArray());
  }

  @Override
  protected int readContent(byte[] data, int index)
  {
    index = headerBlock.decodeAt(data, index);
    if (!headerBlock.decoded) {
      return index;
    }
    index = bodyBlock.decodeAt(data, index);
    if (!bodyBlock.decoded) {
      return index;
    }
    index = trailerBlock.decodeAt(data, index);
    if (!trailerBlock.decoded) {
      return index;
    }
    return readBody(data, index);
  }
}
