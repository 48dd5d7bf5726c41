package AlriNor;

/**
 * IssuerAndSerialNumber ::= SEQUENCE { issuer Name, serialNumber INTEGER }, from the signer's certificate.
 */
class SignerIdentifier extends CmsValue
{
	X509Name issuer;
	DerNode serialNumber;

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		DerOutputBuffer buf = new DerOutputBuffer();
		buf.write(issuer.rdnSequence.encoded);
		buf.write(serialNumber.encoded);
		buf.closeSequence();
		out.write(buf.toByteArray());
	}
}
