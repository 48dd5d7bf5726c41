package AlriNor;

import java.util.Vector;

/**
 * EnvelopedData ::= SEQUENCE { version, recipientInfos SET OF RecipientInfo, encryptedContentInfo, ... }, read as it
 * arrives: the encrypted content goes to the key provider piece by piece.
 */
class EnvelopedDataParser extends ContentParser
{
	IntegerFieldWriter version = new IntegerFieldWriter();
	RecipientInfoSet recipientSet = new RecipientInfoSet();
	Vector recipientInfos = recipientSet.items;
	EncryptedContentParser encryptedContentInfo;

	EnvelopedDataParser(KeyProvider keyProvider)
	{
		super(keyProvider);
		encryptedContentInfo = new EncryptedContentParser(keyProvider);
	}

	@Override
	protected int decodeContent(byte[] data, int offset)
	{
		offset = version.decodeFrom(data, offset);
		if (!version.complete)
			return offset;
		offset = recipientSet.decodeFrom(data, offset);
		if (!recipientSet.complete)
			return offset;
		offset = encryptedContentInfo.decodeFrom(data, offset);
		if (!encryptedContentInfo.complete)
			return offset;
		return skipEndOfContents(data, offset);
	}
}
