/*
 * Encodes a tag 0x30 collection whose elements must all be ContentInfo, writing each into a buffer
 * and then wrapping that buffer with the tag; newElement supplies a fresh ContentInfo for each
 * element being decoded.
 */
package AlriNor;

class ContentInfoSequence extends BaseAttrSet
{
  public ContentInfoSequence()
  {
    this.tag = (byte)0x30;
  }

  @Override
  public void encodeTo(DerOutput out) throws AsnException
  {
    DerOutput buffer = new DerOutput();

    for (int i=0; i < this.elements.size(); i++) {

      // Any element of another type stops encoding with error code 222 before anything reaches
      // out.
      if (!(this.elements.get(i) instanceof ContentInfo)) {
        throw(new AsnException(222, "Type validation error in ContentInfos."));
      }

      ((ContentInfo)this.elements.get(i)).encodeTo(buffer);
    }

    buffer.writeTag(tag);
    out.write(buffer.toByteArray());
  }

  @Override
  protected BerDecoder2 newElement()
  {
    return(new ContentInfo());
  }
}
