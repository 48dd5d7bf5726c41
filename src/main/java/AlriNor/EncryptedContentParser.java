package AlriNor;

/**
 * EncryptedContentInfo ::= SEQUENCE { contentType, contentEncryptionAlgorithm, encryptedContent [0] IMPLICIT OCTET STRING }.
 */
class EncryptedContentParser extends BerDecoder
{
	ObjectIdentifier contentType = new ObjectIdentifier();
	AlgorithmIdentifier contentEncryptionAlgorithm = new AlgorithmIdentifier();
	EncryptedContentStream encryptedContent;

	EncryptedContentParser(KeyProvider keyProvider)
	{
		tag = 0x30;
		encryptedContent = new EncryptedContentStream(keyProvider);
	}

	@Override
	protected int decodeContent(byte[] data, int offset)
	{
		offset = contentType.decodeFrom(data, offset);
		if (!contentType.complete)
			return offset;
		offset = contentEncryptionAlgorithm.decodeFrom(data, offset);
		if (!contentEncryptionAlgorithm.complete)
			return offset;
		offset = encryptedContent.decodeFrom(data, offset);
		if (!encryptedContent.complete)
			return offset;
		return skipEndOfContents(data, offset);
	}
}
