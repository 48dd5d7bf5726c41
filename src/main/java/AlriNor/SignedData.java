package AlriNor;

/**
 * SignedData ::= SEQUENCE { version, digestAlgorithms SET, encapContentInfo, certificates [0] IMPLICIT OPTIONAL,
 * signerInfos SET }, written.
 */
class SignedData extends CmsValue
{
	CmsVersion version = new CmsVersion();
	ValueSet digestAlgorithms = new ValueSet(0x31);
	ContentInfoValue contentInfo = new ContentInfoValue();
	CertificateSet certificates = new CertificateSet();
	ValueSet signerInfos = new ValueSet(0x31);

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		DerOutputBuffer buf = new DerOutputBuffer();
		version.encode(buf);
		digestAlgorithms.encode(buf);
		contentInfo.encode(buf);
		if (certificates.present)
			certificates.encode(buf);
		signerInfos.encode(buf);
		buf.closeSequence();
		out.write(buf.toByteArray());
	}
}
