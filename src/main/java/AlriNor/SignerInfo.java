package AlriNor;

/**
 * SignerInfo ::= SEQUENCE { version, sid, digestAlgorithm, signedAttrs [0] IMPLICIT OPTIONAL, signatureAlgorithm,
 * signature OCTET STRING }.
 */
class SignerInfo extends CmsValue
{
	CmsVersion version = new CmsVersion();
	IssuerAndSerial signerId = new IssuerAndSerial();
	DigestAlgorithm digestAlgorithm = new DigestAlgorithm();
	SignedAttributes signedAttributes = new SignedAttributes();
	DigestAlgorithm signatureAlgorithm = new DigestAlgorithm();
	BodyField signature = new BodyField();

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		DerOutputBuffer buf = new DerOutputBuffer();
		version.encode(buf);
		signerId.encode(buf);
		digestAlgorithm.encode(buf);
		if (signedAttributes.present)
			signedAttributes.encode(buf);
		signatureAlgorithm.encode(buf);
		signature.encode(buf);
		buf.closeSequence();
		out.write(buf.toByteArray());
	}
}
