/*
 * Encodes and decodes a PKCS #12 attribute set. Members are encoded into a scratch buffer, the set
 * tag is written after them, and the buffer then goes to out. Decoding creates Pkcs12Attr members.
 */
package AlriNor;

/**
 * PKCS #12 attribute set.
 */
class Pkcs12AttrSet extends BaseAttrSet
{
  public Pkcs12AttrSet()
  {
    tag = 49;
  }

  @Override
  public void encodeTo(DerOutput out) throws AsnException
  {
    DerOutput a2 = new DerOutput();

    for(int i = 0; i < attributes.size(); i++)
    {
      if(attributes.get(i) instanceof Pkcs12Attr)
      {
        ((Pkcs12Attr)attributes.get(i)).encodeTo(a2);
      }
      else
      {
        // A single wrong-typed member aborts encoding before anything reaches out.
        throw new AsnException(222, "Type validation error in PKCS12AttrSet.");
      }
    }
    
    // Write the set tag
    a2.writeTag(tag);
    out.write(a2.toByteArray());
  }

  @Override
  protected BerDecoder2 newElement()
  {
    return new Pkcs12Attr();
  }
}
