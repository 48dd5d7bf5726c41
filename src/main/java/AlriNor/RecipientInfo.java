package AlriNor;

/**
 * KeyTransRecipientInfo ::= SEQUENCE { version, rid IssuerAndSerialNumber, keyEncryptionAlgorithm, encryptedKey OCTET STRING }.
 */
class RecipientInfo extends BaseCodec
{
	IntegerFieldWriter version = new IntegerFieldWriter();
	IssuerAndSerial issuerAndSerial = new IssuerAndSerial();
	AlgorithmIdentifier keyEncryptionAlgorithm = new AlgorithmIdentifier();
	BerElement encryptedKey = new BerElement();

	RecipientInfo()
	{
		tag = 0x30;
	}

	@Override
	protected void decodeValue()
	{
		int offset = version.decodeFrom(valueBytes, 0);
		offset = issuerAndSerial.decodeFrom(valueBytes, offset);
		offset = keyEncryptionAlgorithm.decodeFrom(valueBytes, offset);
		encryptedKey.decodeFrom(valueBytes, offset);
		if (!encryptedKey.complete)
			throw new ClientException(446, "Error decoding.");
	}
}
