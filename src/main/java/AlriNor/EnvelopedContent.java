/*
 * Encodes and decodes a tag 48 sequence: two header parts, a ContentInfo body, two optional parts
 * tagged 160 and 161, and a trailer. Encoding writes the parts into a buffer, including an
 * optional part only when it is marked present, then wraps the buffer with the tag. Decoding reads
 * the parts in order and returns the current index as soon as one is incomplete. Whether each
 * optional part is present is decided once, by peeking at the next byte, and a flag keeps that
 * decision across repeated calls to readContent.
 */
package AlriNor;

class EnvelopedContent extends BerDecoder2
{
  RequestBase headerOne = new RequestBase();
  RequestCore headerTwo = new RequestCore();
  ContentInfo bodyPart = new ContentInfo();
  OptionA optionOne = new OptionA();
  ResetFlagTask optionTwo = new ResetFlagTask();
  RequestCore trailerPart = new RequestCore();

  /**
   * Each flag is set once its optional part's presence has been decided from the data.
   */
  private boolean optionOneApplied = false;
  private boolean optionTwoApplied = false;

  public EnvelopedContent()
  {
    this.expectedTag = 48;
    optionOne.tag = 160;
    // The second optional part starts absent and becomes present only when decoding sees tag 161.
    optionTwo.setPresent(false);
  }
  
  /**
   * Same setup as the default constructor, except that the body is built from the given source.
   */
  public EnvelopedContent(Source source)
  {
    bodyPart = new ContentInfo(source);
    this.expectedTag = 48;
    optionOne.tag = 160;
    optionTwo.setPresent(false);
  }

  @Override
  public void encodeTo(DerOutput out) throws AsnException
  {
    DerOutput buffer = new DerOutput();

    // The first header's tag number is set to 1 before each encode.
    headerOne.tagNumber = 1;
    headerOne.encodeTo(buffer);
    headerTwo.encodeTo(buffer);
    bodyPart.encodeTo(buffer);

    if (optionOne.isPresent())
    {
      optionOne.setTag(160);
      optionOne.encodeTo(buffer);
    }
    if (optionTwo.isPresent())
    {
      optionTwo.setTag(161);
      optionTwo.encodeTo(buffer);
    }

    trailerPart.encodeTo(buffer);

    buffer.writeTag(tag);
    out.write(buffer.toByteArray());
  }

  @Override
  protected int readContent(byte[] data, int index)
  {
    index = headerOne.decodeAt(data, index);
    if (!headerOne.decoded) {
      return index;
    }
    index = headerTwo.decodeAt(data, index);
    if (!headerTwo.decoded) {
      return index;
    }
    index = bodyPart.decodeAt(data, index);
    if (!bodyPart.decoded) {
      return index;
    }

    // With no byte left, the method returns before deciding. Example: if the byte after the body
    // is 161, option one is marked absent, nothing is read for it, and option two then sees 161 at
    // the same index and is marked present.
    if (!optionOneApplied) {
      if (index < data.length)
        applyOptionOne(data, index);
      else
        return index;
    }
    if (optionOne.isPresent()) {
      index = optionOne.decodeAt(data, index);
    }
    if (!optionTwoApplied) {
      if (index < data.length)
        applyOptionTwo(data, index);
      else
        return index;
    }
    if (optionTwo.isPresent()) {
      index = optionTwo.decodeAt(data, index);
    }

    index = trailerPart.decodeAt(data, index);
    if (!trailerPart.decoded) {
      return index;
    }

    // The index returned by skipEoc after the trailer becomes the method's result.
    return skipEoc(data, index);
  }

  private void applyOptionOne(byte[] data, int index)
  {
    // check the tag do we have option one?
    int tag = readByte(data, index);
    if (tag == 160) {
      this.optionOne.setPresent(true);
    } else {
      this.optionOne.setPresent(false);
    }
    this.optionOneApplied = true;
  }

  private void applyOptionTwo(byte[] data, int index)
  {
    // check the tag do we have option two?
    int tag = readByte(data, index);
    if (tag == 161) {
      this.optionTwo.setPresent(true);
    } else {
      this.optionTwo.setPresent(false);
    }
    optionTwoApplied = true;
  }
}
