/*
 * Encodes and decodes an ASN.1 choice between a certificate (tag 0x30) and an extended certificate
 * (tag 0xA0). Decoding peeks at the first tag to create one alternative, delegates to it, and
 * copies its header, value info and decoded flag onto this node.
 */
package AlriNor;

class CertificateChoice extends AsnNode
{
  AsnCertificate sequence=null;
  AsnExtendedCertificate tagged=null;

  /**
   * Stays true once a tag has been read, so a repeated decode call continues the same alternative
   * instead of choosing again.
   */
  private boolean hasChoice=false;

  public CertificateChoice()
  {}

  @Override
  public void encode(DerOutputBuffer os) throws ClientException
  {
    if ((sequence == null) && (tagged == null))
      throw new ClientException(226, "None of the choices were specified in ExtendedCertificateOrCertificate.");

    // If both alternatives are set, only the certificate is written.
    if (sequence != null)
      sequence.encode(os);
    else if (tagged != null)
      tagged.encode(os);
  }

  @Override
  public int decode(byte[] buffer, int offset)
  {
    if (decoded)
      return offset;

    int length=buffer.length;

    if (!hasChoice)
    {
      sequence=null;
      tagged=null;

      // At the end of the buffer nothing is chosen and the offset comes back unchanged.
      if (offset >= length)
        return offset;

      if (peekTag(buffer, offset) == 0xA0)
      {
        tagged=new AsnExtendedCertificate();

        hasChoice=true;
      }
      else if (peekTag(buffer, offset) == 0x30)
      {
        sequence=new AsnCertificate();

        hasChoice=true;
      }
      else
        throw new ClientException(222, "Unrecognized ASN type found in ExtendedCertificateOrCertificate.");
    }

    if (tagged != null)
    {
      offset=tagged.decode(buffer, offset);

      headerInfo=tagged.headerInfo;
      valueInfo=tagged.valueInfo;
      decoded=tagged.decoded;
      return offset;
    }

    if (sequence != null)
    {
      offset=sequence.decode(buffer, offset);

      headerInfo=sequence.headerInfo;
      valueInfo=sequence.valueInfo;
      decoded=sequence.decoded;
      return offset;
    }

    return offset;
  }
}
