/*
 * Encodes and decodes a tag 0x30 element made of a header, a body and an optional block. Encoding
 * writes the parts into a scratch sink, wraps them with the tag and copies the bytes out. Decoding
 * reads the parts in order, returns the current index as soon as one part is incomplete, and peeks
 * at the byte after the body to decide how the option block is read.
 */
package AlriNor;

class AuthBlock extends BaseBlock
{
  HeaderField headerBlock = new HeaderField();
  BodyField bodyBlock = new BodyField();
  OptionField optionBlock = new OptionField();

  /**
   * Set once the byte after the body has been inspected, so a later call to readContent does not
   * inspect it again.
   */
  private boolean versionChecked = false;

  public AuthBlock()
  {
    this.tag = (byte)0x30;
  }

  @Override
  public void encodeTo(DerOutputBuffer out) throws CryptoException
  {
    ByteSink3 contents = new ByteSink3();

    headerBlock.encodeTo(contents);
    bodyBlock.encodeTo(contents);

    if (optionBlock.isPresent())
    {
      optionBlock.encodeTo(contents);
    }

    contents.writeTag(tag);

    out.write(contents.toByteArray());
  }

  @Override
  protected int readContent(byte[] expectedPacket, int readIndex)
  {
    readIndex = this.headerBlock.decodeAt(expectedPacket, readIndex);
    if (!this.headerBlock.decoded)
    {
      return (readIndex);
    }

    readIndex = this.bodyBlock.decodeAt(expectedPacket, readIndex);
    if (!this.bodyBlock.decoded)
    {
      return (readIndex);
    }

    if (!this.versionChecked)
    {
      // With no byte left after the body, the method returns before setting the flag, so the byte
      // is inspected on a later call.
      if (readIndex < expectedPacket.length)
      {
        applyVersion(expectedPacket, readIndex);
      }
      else
      {
        return (readIndex);
      }
    }

    if (this.optionBlock.isPresent())
    {
      readIndex = this.optionBlock.decodeAt(expectedPacket, readIndex);
    }

    return (readBody(expectedPacket, readIndex));
  }

  private void applyVersion(byte[] expectedPacket, int readIndex)
  {
    // check the version of this AuthBlock
    int currentVersion = readByte(expectedPacket, readIndex);

    // A byte value of 2 makes the option block constructed; any other value makes it primitive.
    if (currentVersion == 2)
    {
      this.optionBlock.setConstructed(true);
    }
    else
    {
      this.optionBlock.setConstructed(false);
    }

    this.versionChecked = true;
  }
}
