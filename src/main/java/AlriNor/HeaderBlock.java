package AlriNor;

/**
 * TBSCertificate ::= SEQUENCE { version [0] EXPLICIT DEFAULT v1, serialNumber, signature, issuer, validity, subject,
 * subjectPublicKeyInfo, issuerUniqueID [1], subjectUniqueID [2], extensions [3] EXPLICIT }, the header of a
 * SequenceCodec2; the element is kept whole.
 */
class HeaderBlock extends BaseBlock
{
	TaggedContent version = new TaggedContent(0xA0);
	IntegerFieldWriter serialNumber = new IntegerFieldWriter();
	AlgorithmIdentifier signature = new AlgorithmIdentifier();
	Name issuer = new Name();
	CertValidity validity = new CertValidity();
	Name subject = new Name();
	PublicKeyInfo publicKeyInfo = new PublicKeyInfo();
	ExtensionField extensions = new ExtensionField();

	public HeaderBlock()
	{
		tag = 0x30;
		version.inner = new CertVersion();
		extensions.setPresent(false);
	}

	@Override
	protected void decodeValue()
	{
		int offset = 0;
		if (byteAt(valueBytes, offset) == 0xA0)
			offset = version.decodeAt(valueBytes, offset);
		offset = serialNumber.decodeAt(valueBytes, offset);
		offset = signature.decodeFrom(valueBytes, offset);
		offset = issuer.decodeAt(valueBytes, offset);
		offset = validity.decodeAt(valueBytes, offset);
		offset = subject.decodeAt(valueBytes, offset);
		offset = publicKeyInfo.decodeFrom(valueBytes, offset);
		while (offset < valueLength)
		{
			ExtensionField field = new ExtensionField();
			offset = field.decodeAt(valueBytes, offset);
			if (!field.decoded)
				throw new ClientException(446, "Error decoding.");
			if (field.tag == 0xA3)
				extensions = field;
		}
	}
}
